/*
 * Checks email syntax with one regex; a null address gives false instead of throwing.
 */
package app.lock.privatephoto.utils;

import java.util.regex.Pattern;

public class Validation {

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public boolean isEmailValid(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
