// Stand-in for the DateUtils library module the BASIC-for-Android toolchain compiles into the app;
// the app only declares fields of this type.
package b4a.example;

/**
 * Empty here, unlike the DateUtils module, which has date and period subs.
 */
public class dateutils {
}
