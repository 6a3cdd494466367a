/*
 * Class with no members; its instances carry no data.
 */
package de.velravik.restapi.parkopedia.data;

public class LoginData {
}
