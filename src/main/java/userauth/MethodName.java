/*
 * Maps each user authentication method to the UTF8String of its wire name, built once per constant
 * in the constructor.
 */
package userauth;

import arch.UTF8String;

/**
 * Defines the various user authentication method names.
 * 
 */
public enum MethodName {
	
	PUBLICKEY	("publickey"),
	PASSWORD	("password"),
    HOSTBASED   ("hostbased"),
    NONE        ("none");
	
	private UTF8String value;
	
	MethodName(String name) {
		value = new UTF8String(name);
	}
	
	/**
	 * A null method throws NullPointerException.
	 */
	public static UTF8String valueOf(MethodName method) {
		return method.value;
	}

    public UTF8String valueOf() {
        return valueOf(this);
    }
	
}
