/*
 * Plain data holder with thirty-three String fields, each paired with a getter and a setter that
 * read or replace it directly. There is no constructor beyond the default one, and no validation,
 * conversion or derived value, so every field starts as null and returns exactly what was last
 * stored. Instances carry no logic of their own; callers fill and read them.
 */
package tohi.app.cron;

/**
 * No equals or hashCode is declared, so two holders with the same field values compare unequal
 * under equals and hash by identity.
 */
public class C_Tikuser {
	/**
	 * Every field is a String, including those whose names suggest numbers, dates or flags, so any
	 * parsing or format check must happen in the caller.
	 */
	private String TU_TYPE;
	private String TU_PRCODE;
	private String TU_PRID;
	private String TU_PRINID;
	private String TU_PRNO;
	private String TU_PRNAME;
	private String TU_USID;
	private String TU_USNAME;
	private String TU_IDCARDS;
	private String TU_CODE;
	private String TU_NAME;
	private String TU_MOBILE;
	private String TU_BIRTHDAY;
	private String TU_EDUCATION;
	private String TU_JOBTITLE;
	/**
	 * TU_SCORE1, TU_SCORE2, TU_SCORE3 and TU_SCORE are four independent fields; setting one never
	 * updates another, and no total is computed here.
	 */
	private String TU_SCORE1;
	private String TU_SCORE2;
	private String TU_SCORE3;
	private String TU_JOBS;
	private String TU_JOBNMS;
	private String TU_TYEAM;
	private String TU_TYNM;
	private String TU_SCORE;
	private String TU_START;
	private String TU_END;
	private String TU_SUCODE;
	private String TU_SUNAME;
	private String TU_SHORTNAME;
	private String TU_IFPASS;
	private String TU_UPDATE;
	private String TU_SYNC;
	private String TU_SYNCTIME;
	private String TU_COMPANY;
	/**
	 * Getters return the stored reference; since String is immutable, a caller cannot change the
	 * held value through it.
	 */
	public String getTU_TYPE() {
		return TU_TYPE;
	}
	/**
	 * Setters store the argument as given, including null or an empty string, with no trimming;
	 * the parameter's lower-case first letter keeps it distinct from the field, so the assignment
	 * needs no this.
	 */
	public void setTU_TYPE(String tU_TYPE) {
		TU_TYPE = tU_TYPE;
	}
	public String getTU_PRCODE() {
		return TU_PRCODE;
	}
	public void setTU_PRCODE(String tU_PRCODE) {
		TU_PRCODE = tU_PRCODE;
	}
	public String getTU_PRID() {
		return TU_PRID;
	}
	public void setTU_PRID(String tU_PRID) {
		TU_PRID = tU_PRID;
	}
	public String getTU_PRINID() {
		return TU_PRINID;
	}
	public void setTU_PRINID(String tU_PRINID) {
		TU_PRINID = tU_PRINID;
	}
	public String getTU_PRNO() {
		return TU_PRNO;
	}
	public void setTU_PRNO(String tU_PRNO) {
		TU_PRNO = tU_PRNO;
	}
	public String getTU_PRNAME() {
		return TU_PRNAME;
	}
	public void setTU_PRNAME(String tU_PRNAME) {
		TU_PRNAME = tU_PRNAME;
	}
	public String getTU_USID() {
		return TU_USID;
	}
	public void setTU_USID(String tU_USID) {
		TU_USID = tU_USID;
	}
	public String getTU_USNAME() {
		return TU_USNAME;
	}
	public void setTU_USNAME(String tU_USNAME) {
		TU_USNAME = tU_USNAME;
	}
	public String getTU_IDCARDS() {
		return TU_IDCARDS;
	}
	public void setTU_IDCARDS(String tU_IDCARDS) {
		TU_IDCARDS = tU_IDCARDS;
	}
	public String getTU_CODE() {
		return TU_CODE;
	}
	public void setTU_CODE(String tU_CODE) {
		TU_CODE = tU_CODE;
	}
	public String getTU_NAME() {
		return TU_NAME;
	}
	public void setTU_NAME(String tU_NAME) {
		TU_NAME = tU_NAME;
	}
	public String getTU_MOBILE() {
		return TU_MOBILE;
	}
	public void setTU_MOBILE(String tU_MOBILE) {
		TU_MOBILE = tU_MOBILE;
	}
	public String getTU_BIRTHDAY() {
		return TU_BIRTHDAY;
	}
	public void setTU_BIRTHDAY(String tU_BIRTHDAY) {
		TU_BIRTHDAY = tU_BIRTHDAY;
	}
	public String getTU_EDUCATION() {
		return TU_EDUCATION;
	}
	public void setTU_EDUCATION(String tU_EDUCATION) {
		TU_EDUCATION = tU_EDUCATION;
	}
	public String getTU_JOBTITLE() {
		return TU_JOBTITLE;
	}
	public void setTU_JOBTITLE(String tU_JOBTITLE) {
		TU_JOBTITLE = tU_JOBTITLE;
	}
	public String getTU_SCORE1() {
		return TU_SCORE1;
	}
	public void setTU_SCORE1(String tU_SCORE1) {
		TU_SCORE1 = tU_SCORE1;
	}
	public String getTU_SCORE2() {
		return TU_SCORE2;
	}
	public void setTU_SCORE2(String tU_SCORE2) {
		TU_SCORE2 = tU_SCORE2;
	}
	public String getTU_SCORE3() {
		return TU_SCORE3;
	}
	public void setTU_SCORE3(String tU_SCORE3) {
		TU_SCORE3 = tU_SCORE3;
	}
	public String getTU_JOBS() {
		return TU_JOBS;
	}
	public void setTU_JOBS(String tU_JOBS) {
		TU_JOBS = tU_JOBS;
	}
	public String getTU_JOBNMS() {
		return TU_JOBNMS;
	}
	public void setTU_JOBNMS(String tU_JOBNMS) {
		TU_JOBNMS = tU_JOBNMS;
	}
	public String getTU_TYEAM() {
		return TU_TYEAM;
	}
	public void setTU_TYEAM(String tU_TYEAM) {
		TU_TYEAM = tU_TYEAM;
	}
	public String getTU_TYNM() {
		return TU_TYNM;
	}
	public void setTU_TYNM(String tU_TYNM) {
		TU_TYNM = tU_TYNM;
	}
	public String getTU_SCORE() {
		return TU_SCORE;
	}
	public void setTU_SCORE(String tU_SCORE) {
		TU_SCORE = tU_SCORE;
	}
	/**
	 * TU_START and TU_END are stored separately as text, so no ordering or format between them is
	 * checked here.
	 */
	public String getTU_START() {
		return TU_START;
	}
	public void setTU_START(String tU_START) {
		TU_START = tU_START;
	}
	public String getTU_END() {
		return TU_END;
	}
	public void setTU_END(String tU_END) {
		TU_END = tU_END;
	}
	public String getTU_SUCODE() {
		return TU_SUCODE;
	}
	public void setTU_SUCODE(String tU_SUCODE) {
		TU_SUCODE = tU_SUCODE;
	}
	public String getTU_SUNAME() {
		return TU_SUNAME;
	}
	public void setTU_SUNAME(String tU_SUNAME) {
		TU_SUNAME = tU_SUNAME;
	}
	public String getTU_SHORTNAME() {
		return TU_SHORTNAME;
	}
	public void setTU_SHORTNAME(String tU_SHORTNAME) {
		TU_SHORTNAME = tU_SHORTNAME;
	}
	public String getTU_IFPASS() {
		return TU_IFPASS;
	}
	public void setTU_IFPASS(String tU_IFPASS) {
		TU_IFPASS = tU_IFPASS;
	}
	public String getTU_UPDATE() {
		return TU_UPDATE;
	}
	public void setTU_UPDATE(String tU_UPDATE) {
		TU_UPDATE = tU_UPDATE;
	}
	/**
	 * TU_SYNC and TU_SYNCTIME are set independently; storing one does not touch the other, so a
	 * caller updating both must call both setters.
	 */
	public String getTU_SYNC() {
		return TU_SYNC;
	}
	public void setTU_SYNC(String tU_SYNC) {
		TU_SYNC = tU_SYNC;
	}
	public String getTU_SYNCTIME() {
		return TU_SYNCTIME;
	}
	public void setTU_SYNCTIME(String tU_SYNCTIME) {
		TU_SYNCTIME = tU_SYNCTIME;
	}
	public String getTU_COMPANY() {
		return TU_COMPANY;
	}
	/**
	 * As with every setter, a later call simply overwrites the earlier value, and nothing keeps
	 * the previous one.
	 */
	public void setTU_COMPANY(String tU_COMPANY) {
		TU_COMPANY = tU_COMPANY;
	}
	

}
