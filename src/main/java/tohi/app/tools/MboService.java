package tohi.app.tools;

import java.rmi.RemoteException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Record helpers; setValuesByRelationship gives a new record under an owner the owner's values for
 * each child=:parent pair of the relationship its set came from.
 */
public class MboService {
	/**
	 * Matches each child=:parent term, so "siteid=:siteid and wonum = :parent" gives (siteid,
	 * siteid) and (wonum, parent). Terms without a colon never match.
	 */
	private static final Pattern PAIR = Pattern.compile("(\\w+)\\s*=\\s*:(\\w+)");
	private final MboRemote mbo;

	private MboService(MboRemote mbo) {
		this.mbo = mbo;
	}

	public static MboService create(MboRemote mbo) {
		return new MboService(mbo);
	}

	public void setValuesByRelationship() throws MXException, RemoteException {
		MboRemote owner = mbo.getOwner();
		MboSetRemote set = mbo.getThisMboSet();
		// Without an owner, or outside a relationship, there is nothing to take.
		if (owner == null || set.getRelationship() == null) {
			return;
		}
		Matcher pair = PAIR.matcher(set.getRelationship());
		while (pair.find()) {
			// A pair is used only when the child set has the first attribute and the owner has the
			// second.
			if (set.getMboSetInfo().getAttribute(pair.group(1)) != null
					&& owner.getThisMboSet().getMboSetInfo().getAttribute(pair.group(2)) != null) {
				// The flags skip access checks, validation and actions, so read-only fields are
				// filled too.
				mbo.setValue(pair.group(1), owner.getString(pair.group(2)), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
			}
		}
	}
}
