// Stand-in for the BASIC-for-Android runtime's Bit keywords, written for this project from its callers.
package anywheresoftware.b4a.keywords;

public class Bit {
    public static int Or(int n1, int n2) {
        return n1 | n2;
    }
}
