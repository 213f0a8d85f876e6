/*
 * Makes an HTTP Cookie storable with Java serialization. Both cookie fields are transient, so
 * writeObject and readObject carry all the state. writeObject writes eight attributes in a fixed
 * order, and readObject rebuilds them into a new BasicClientCookie. getCookie returns that rebuilt
 * cookie after deserialization, and otherwise the one passed to the constructor.
 */
package com.dorrevex.internal.mrm.http;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Not very elegant, a wrapper
 * for the {@link Cookie} object, making it
 * serializable and thus able to be temporarily stored
 * internally by various means
 * 
 */
public class SerializableCookie implements Serializable {

	private static final long serialVersionUID = 4574901848992046831L;

	private final transient Cookie cookie;

	private transient BasicClientCookie clientCookie;

	public SerializableCookie(Cookie cookie) {
		this.cookie = cookie;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(cookie.getName());
		out.writeObject(cookie.getValue());
		out.writeObject(cookie.getComment());
		out.writeObject(cookie.getDomain());
		out.writeObject(cookie.getExpiryDate());
		out.writeObject(cookie.getPath());
		out.writeInt(cookie.getVersion());
		out.writeBoolean(cookie.isSecure());
	}

	/**
	 * Reads must match the writeObject order exactly; changing either side alone breaks reading of
	 * bytes written earlier.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		final String name = (String) in.readObject();
		final String value = (String) in.readObject();
		clientCookie = new BasicClientCookie(name, value);
		clientCookie.setComment((String) in.readObject());
		clientCookie.setDomain((String) in.readObject());
		clientCookie.setExpiryDate((Date) in.readObject());
		clientCookie.setPath((String) in.readObject());
		clientCookie.setVersion(in.readInt());
		clientCookie.setSecure(in.readBoolean());
	}

	public Cookie getCookie() {
		// A deserialized instance leaves the transient final cookie null, so clientCookie is
		// returned instead.
		Cookie bestCookie = cookie;
		if (clientCookie != null) {
			bestCookie = clientCookie;
		}
		return bestCookie;
	}
}
