// Stand-in for the host platform's API: access modifiers and flags.
package psdi.mbo;

public interface MboConstants {
    long NOVALIDATION = 1L;
    long NOACCESSCHECK = 2L;
    long NOACTION = 8L;
    long NOVALIDATION_AND_NOACTION = 9L;
    long READONLY = 7L;
    long REQUIRED = 128L;
}
