/*
 * Checks that isValidSignature refuses whenever a folder, certificate or signature list it needs
 * is missing or unreadable.
 */
package coldfusion.license.security;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseSecurityTest {

    @Test
    void refusesWithoutCertificatesSignaturesOrReadableFiles(@TempDir Path certs) throws Exception {
        // A missing folder lists as null and an empty one holds no certificate, so both give
        // false.
        assertFalse(LicenseSecurity.isValidSignature("{}", List.of("AAAA"), certs.resolve("missing").toString()));
        assertFalse(LicenseSecurity.isValidSignature("{}", List.of("AAAA"), certs.toString()));
        Files.writeString(certs.resolve("server.crt"), "not a certificate");
        // Text that is not a certificate makes parsing throw, which gives false.
        assertFalse(LicenseSecurity.isValidSignature("{}", List.of("AAAA"), certs.toString()));
        // Null signatures give false before any certificate is read.
        assertFalse(LicenseSecurity.isValidSignature("{}", null, certs.toString()));
    }
}
