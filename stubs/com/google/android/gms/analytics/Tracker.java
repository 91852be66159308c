// Stand-in for Google Analytics' tracker, which no registry here serves. OneLifeActivity calls
// none of its members.
package com.google.android.gms.analytics;

public class Tracker {
}
