package com.teldetro.gamesdk.net;

import com.teldetro.gamesdk.utils.jsonparser.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * The client's credentials for this run: the RSA private key that the server hands out at init,
 * and the device's unique id that it encrypts.
 */
public class ApplicationContext {

    private static final ApplicationContext instance = new ApplicationContext();

    public Key privateKey;
    public String UDID;

    private ApplicationContext() {
    }

    public static ApplicationContext getInstance() {
        return instance;
    }

    /**
     * Builds privateKey from the server's key: Base64 of a PKCS#8 RSA key, PEM armour allowed.
     */
    public void constructPrivateKey(String pri_k2) throws Exception {
        // Strips BEGIN/END armour lines and all whitespace. Bad Base64 or a non-PKCS#8 key throws
        // and leaves privateKey unchanged.
        String body = pri_k2.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(body)));
    }
}
