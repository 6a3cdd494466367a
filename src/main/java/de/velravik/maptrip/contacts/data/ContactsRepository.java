/*
 * Repository of Contact entries keyed by Long that adds no members to Repository.
 */
package de.velravik.maptrip.contacts.data;

import de.velravik.maptrip.data.Repository;

public interface ContactsRepository extends Repository<Contact, Long> {
}
