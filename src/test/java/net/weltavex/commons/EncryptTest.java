/*
 * Checks Encrypt's lowercase hex SHA-256 and SHA-512 digests of "abc" against their known values.
 * It also checks that AESDecrpt gives back, byte for byte, what AESEncrypt took, using UTF-8 JSON
 * with non-ASCII text.
 */
package net.weltavex.commons;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class EncryptTest {
    @Test
    void shaGivesThePublishedDigests() {
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Encrypt.SHA256("abc"));
        assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
                + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f", Encrypt.SHA512("abc"));
    }

    @Test
    void aesDecryptGivesTheInputBack() throws Exception {
        byte[] raw = "{\"content\":\"数据\"}".getBytes(StandardCharsets.UTF_8);
        // Compares byte arrays, so the UTF-8 encoding of the Chinese text must survive unchanged.
        assertArrayEquals(raw, Encrypt.AESDecrpt(Encrypt.AESEncrypt(raw)));
    }
}
