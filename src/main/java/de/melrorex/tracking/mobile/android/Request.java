package de.melrorex.tracking.mobile.android;

/**
 * A queued tracking request: when it was made and the address (host and path, without scheme) it goes to.
 */
class Request {
    final long ts;
    final String address;

    Request(long ts, String address) {
        this.ts = ts;
        this.address = address;
    }

    @Override
    public String toString() {
        return "Request{ts=" + ts + ", address=" + address + "}";
    }
}
