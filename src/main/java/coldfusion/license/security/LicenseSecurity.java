package coldfusion.license.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Checks the licence server's signatures.
 */
public class LicenseSecurity {

    /**
     * True only when every signature, in Base64, verifies the data with one of the X.509
     * certificates in certsDir; false when the folder, a certificate or a signature is missing,
     * or on any error.
     */
    public static boolean isValidSignature(String data, List<String> signatures, String certsDir) {
        try {
            File[] files = new File(certsDir).listFiles(File::isFile);
            if (data == null || signatures == null || signatures.isEmpty() || files == null || files.length == 0)
                return false;
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            List<PublicKey> keys = new ArrayList<>();
            for (File file : files) {
                try (InputStream in = new FileInputStream(file)) {
                    keys.add(factory.generateCertificate(in).getPublicKey());
                }
            }
            for (String signature : signatures) {
                if (!verifiedByAny(data, Base64.getDecoder().decode(signature), keys))
                    return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean verifiedByAny(String data, byte[] signature, List<PublicKey> keys) {
        for (PublicKey key : keys) {
            try {
                String algorithm = key.getAlgorithm().equals("EC") ? "ECDSA" : key.getAlgorithm();
                Signature verifier = Signature.getInstance("SHA256with" + algorithm);
                verifier.initVerify(key);
                verifier.update(data.getBytes(StandardCharsets.UTF_8));
                if (verifier.verify(signature))
                    return true;
            } catch (Exception e) {
                // a signature of another key's form does not verify with this one
            }
        }
        return false;
    }
}
