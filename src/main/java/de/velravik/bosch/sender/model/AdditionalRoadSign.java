/*
 * Empty model class; it has no fields or methods.
 */
package de.velravik.bosch.sender.model;

public class AdditionalRoadSign {
}
