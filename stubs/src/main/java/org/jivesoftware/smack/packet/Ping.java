/* Stand-in for the XMPP ping request (XEP-0199): the server answers it with a result IQ. */
package org.jivesoftware.smack.packet;

public class Ping extends IQ {
}
