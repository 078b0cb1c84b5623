// Stand-in for WorldGuard's LocalPlayer; stand-in regions have no members.
package com.sk89q.worldguard;

public class LocalPlayer {
}
