// Stand-in for WorldEdit's Location: the point a region query asks about.
package com.sk89q.worldedit.util;

public record Location(double x, double y, double z) {
}
