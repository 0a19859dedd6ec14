/*
 * Creates a self-signed RSA certificate for a given name. It generates a 2048-bit key pair and
 * extracts the raw RSA private key from its PKCS#8 encoding. It then builds an X.509 v3
 * certificate in DER by hand and signs it with SHA-256 RSA. The result is parsed and verified
 * before the certificate bytes, private key, modulus and exponent are returned. Each failure
 * surfaces as a CodedError with code "error" and a message naming the step that failed.
 */
package unnamed;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

public abstract class SelfSignedCertificateFactory {
   public static SelfSignedCertificate createSelfSignedCertificate(String ps) throws CodedError {
      String trimmed = StringSplitter.trim(ps).toString();
      // Caps the name at 64 code points, cutting on a code-point boundary so a surrogate pair is
      // never split; 70 emoji keep the first 64. A blank name becomes "devicecert".
      String can = trimmed.substring(0, trimmed.codePointCount(0, trimmed.length()) > 64 ? trimmed.offsetByCodePoints(0, 64) : trimmed.length());
      if (can.length() == 0) {
         can = "devicecert";
      }

      KeyPair pair;
      try {
         KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
         generator.initialize(2048);
         pair = generator.generateKeyPair();
      } catch (Exception e) {
         throw new CodedError("error", "Could not make a key");
      }

      PublicKey publicKey = pair.getPublic();
      boolean isRsa = publicKey instanceof RSAPublicKey;
      byte[] privateKeyBytes = null;
      RSAPublicKey rsaKey;
      if (isRsa) {
         rsaKey = (RSAPublicKey)publicKey;
      } else {
         rsaKey = null;
      }
      // The certificate embeds the public modulus and exponent, so a key that is not RSA cannot be
      // used.
      if (rsaKey == null) {
         throw new CodedError("error", "Could not export the key");
      }

      byte[] encoded = pair.getPrivate().getEncoded();
      if (encoded != null) {
         byte[] header = CertificateCodec.HEADER;
         // Pull the raw RSA private key out of its PKCS#8 wrapper.
         DerHeader outer = Der.readHeader(0, encoded);
         if (outer != null) {
            // Expected layout is SEQUENCE (tag 48) { INTEGER version (tag 2), SEQUENCE algorithm {
            // OID, ... }, OCTET STRING (tag 4) key }. Any mismatch leaves privateKeyBytes null and
            // ends in "Could not export the key".
            if (outer.tag != 48) {
               outer = null;
            }
            if (outer != null) {
               DerHeader version = Der.readHeader(outer.start, encoded);
               if (version != null) {
                  if (version.tag != 2) {
                     version = null;
                  }
                  if (version != null) {
                     DerHeader algorithm = Der.readHeader(version.end, encoded);
                     if (algorithm != null) {
                        if (algorithm.tag != 48) {
                           algorithm = null;
                        }
                        if (algorithm != null) {
                           int algorithmStart = algorithm.start;
                           // The OID is read at the content start of the algorithm sequence. The
                           // copied range therefore holds its whole tag-length-value encoding,
                           // which is compared with the encoded rsaEncryption identifier.
                           DerHeader algorithmId = Der.readHeader(algorithmStart, encoded);
                           if (algorithmId != null) {
                              if (algorithmId.tag != 6) {
                                 algorithmId = null;
                              }
                              if (algorithmId != null) {
                                 byte[] rsaEncryptionId = Der.objectId(1L, 2L, 840L, 113549L, 1L, 1L, 1L);
                                 if (Arrays.equals(ByteArrays.copyRange(algorithmStart, encoded, algorithmId.end), rsaEncryptionId)) {
                                    DerHeader keyOctets = Der.readHeader(algorithm.end, encoded);
                                    if (keyOctets != null) {
                                       // The key octets must end inside the outer sequence. Only
                                       // their content, without tag and length, is kept.
                                       if (keyOctets.tag != 4 || keyOctets.end > outer.end) {
                                          keyOctets = null;
                                       }
                                       if (keyOctets != null) {
                                          privateKeyBytes = ByteArrays.copyRange(keyOctets.start, encoded, keyOctets.end);
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }

         if (privateKeyBytes != null) {
            BigInteger modulus = rsaKey.getModulus();
            byte[] modulusBytes = modulus.toByteArray();
            int modulusStart;
            // BigInteger.toByteArray adds a zero sign byte when the top bit is set, so a 2048-bit
            // modulus arrives as 257 bytes and is trimmed to 256 unsigned bytes. The exponent is
            // trimmed the same way.
            for (modulusStart = 0; modulusStart < modulusBytes.length && modulusBytes[modulusStart] == 0; modulusStart++) {}
            byte[] modulusValue = ByteArrays.copyRange(modulusStart, modulusBytes, modulusBytes.length);
            BigInteger publicExponent = rsaKey.getPublicExponent();
            byte[] exponentBytes = publicExponent.toByteArray();
            int exponentStart;
            for (exponentStart = 0; exponentStart < exponentBytes.length && exponentBytes[exponentStart] == 0; exponentStart++) {}

            // Assemble an X.509 v3 certificate in DER form and sign it with the new key.
            byte[][] certificateParts = new byte[3][];
            byte[][] tbsParts = new byte[7][];
            byte[][] publicKeyInfoParts = new byte[2][];
            byte[][] rsaKeyParts = new byte[2][];
            byte[] exponentValue = ByteArrays.copyRange(exponentStart, exponentBytes, exponentBytes.length);
            rsaKeyParts[0] = Der.integer(modulusValue);
            rsaKeyParts[1] = Der.integer(exponentValue);
            // SEQUENCE { modulus, publicExponent }, later wrapped in the subject public key info.
            byte[] rsaPublicKey = Der.sequence(rsaKeyParts);
            byte[] serial = new byte[16];
            new SecureRandom().nextBytes(serial);
            // Clearing the top bit keeps the 16-byte serial a positive INTEGER. Setting the low
            // bit makes the first byte nonzero.
            serial[0] = (byte)(serial[0] & 0x7f | 1);
            byte[][] signatureAlgorithmParts = new byte[2][];
            // sha256WithRSAEncryption with a NULL parameter, matching the SHA256withRSA signer
            // below. The same algorithm sequence appears both inside and outside the signed part.
            signatureAlgorithmParts[0] = Der.objectId(1L, 2L, 840L, 113549L, 1L, 1L, 11L);
            byte[] nullValue = signatureAlgorithmParts[1] = Der.NULL_VALUE;
            byte[] signatureAlgorithm = Der.sequence(signatureAlgorithmParts);
            publicKeyInfoParts[0] = Der.sequence(Der.objectId(1L, 2L, 840L, 113549L, 1L, 1L, 1L), nullValue);
            byte[][] nameParts = new byte[1][];
            byte[][] rdnParts = new byte[1][];
            byte[][] attributeParts = new byte[2][];
            attributeParts[0] = Der.objectId(2L, 5L, 4L, 3L);
            byte[] nameBytes = can.getBytes(CharsetDefaults.DEFAULT);
            attributeParts[1] = Der.tagged(12, nameBytes);
            rdnParts[0] = Der.sequence(attributeParts);
            nameParts[0] = Der.tagged(49, Der.join(ByteArrays.toList(rdnParts)));
            byte[] name = Der.sequence(nameParts);
            byte[][] validityParts = new byte[2][];
            long currentTimeMillis = System.currentTimeMillis();
            // The version field is explicit context tag [0] (160) holding INTEGER 2, which denotes
            // v3.
            byte[] certificateVersion = Der.tagged(160, Der.integer(new byte[]{2}));
            byte[] serialNumber = Der.integer(serial);
            // Valid from one day before now (86,400,000 ms) to ten years of 365.25 days after now
            // (315,576,000,000 ms = 3,652.5 days).
            validityParts[0] = Der.time(currentTimeMillis - 86400000L);
            validityParts[1] = Der.time(currentTimeMillis + 315576000000L);
            byte[] validity = Der.sequence(validityParts);
            // The BIT STRING (tag 3) content starts with a zero byte stating there are no unused
            // bits. The signature below is wrapped the same way.
            publicKeyInfoParts[1] = Der.tagged(3, ByteArrays.concat(new byte[]{0}, rsaPublicKey));
            byte[] publicKeyInfo = Der.sequence(publicKeyInfoParts);
            tbsParts[0] = certificateVersion;
            tbsParts[1] = serialNumber;
            tbsParts[2] = signatureAlgorithm;
            tbsParts[3] = name;
            tbsParts[4] = validity;
            // Issuer and subject are the same name, which makes the certificate self-signed.
            tbsParts[5] = name;
            tbsParts[6] = publicKeyInfo;
            byte[] tbsCertificate = certificateParts[0] = Der.sequence(tbsParts);
            certificateParts[1] = signatureAlgorithm;
            byte[] signatureBytes;
            try {
               Signature signature = Signature.getInstance("SHA256withRSA");
               signature.initSign(pair.getPrivate());
               signature.update(tbsCertificate);
               signatureBytes = signature.sign();
            } catch (Exception e) {
               throw new CodedError("error", "Could not sign the certificate");
            }
            certificateParts[2] = Der.tagged(3, ByteArrays.concat(new byte[]{0}, signatureBytes));
            byte[] certificateBytes = Der.sequence(certificateParts);
            // Parsing and then verifying with the public key confirm that the hand-built encoding
            // is well formed and the signature matches before anything is returned.
            Certificate certificate = CertificateCodec.parse(certificateBytes);
            if (certificate == null) {
               throw new CodedError("error", "The new certificate did not parse");
            }
            try {
               certificate.verify(rsaKey);
            } catch (Exception e) {
               throw new CodedError("error", "The new certificate did not verify");
            }
            return new SelfSignedCertificate(certificateBytes, privateKeyBytes, modulusValue, exponentValue);
         }
      }

      // Reached when the private key has no encoding or its PKCS#8 structure does not have the
      // expected RSA layout.
      throw new CodedError("error", "Could not export the key");
   }
}
