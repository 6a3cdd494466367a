/*
 * Two plain constants, LEFT and RIGHT, with no data.
 */
package de.velravik.maptrip.enums;

public enum Direction {
    LEFT, RIGHT
}
