// Stands in for the Places SDK's AutocompleteFilter (not served by a registry).
package com.google.android.gms.location.places;

public class AutocompleteFilter {
}
