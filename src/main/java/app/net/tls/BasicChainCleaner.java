package app.net.tls;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.internal.tls.CertificateChainCleaner;
import okhttp3.internal.tls.TrustRootIndex;

/**
 * Rebuilds a peer chain as a path from the first certificate to a trust anchor. Certificates that
 * are not on that path are dropped.
 */
public final class BasicChainCleaner extends CertificateChainCleaner {
  /**
   * Looks up the trusted certificate that signed a given certificate.
   */
  private final TrustRootIndex trustAnchorIndex;

  public BasicChainCleaner(final TrustRootIndex trustAnchorIndex) {
    this.trustAnchorIndex = trustAnchorIndex;
  }

  /**
   * Returns true if {@code toVerify}'s issuer is {@code signingCert}'s subject and its signature
   * verifies with {@code signingCert}'s public key.
   */
  private boolean isIssuedBy(final X509Certificate toVerify,
                                        final X509Certificate signingCert) {
    // The cheap name comparison runs first, so the costly signature check only runs for a
    // plausible issuer.
    if (!toVerify.getIssuerDN().equals(signingCert.getSubjectDN())) {
      return false;
    }
    try {
      toVerify.verify(signingCert.getPublicKey());
      return true;
    } catch (GeneralSecurityException verifyFailed) {
      return false;
    }
  }

  @Override
  public List<Certificate> clean(final List<? extends Certificate> chain, final String hostname)
      throws SSLPeerUnverifiedException {
    // The chain is copied, so removals never touch the caller's list. An empty chain throws
    // NoSuchElementException. The first entry is always treated as the leaf.
    final Deque<Certificate> queue = new ArrayDeque<>(chain);
    final List<Certificate> result = new ArrayList<>();
    result.add(queue.removeFirst());
    boolean foundTrustedCertificate = false;

    // Each pass adds at most one certificate, so a path with more than 10 entries ends in the
    // too-long exception.
    for (int c = 0; c < 9; c++) {
      final X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);

      // If this cert has been signed by a trusted cert, use that. Add the trusted certificate to
      // the end of the chain unless it only repeats the single certificate collected so far.
      final X509Certificate trustedCa = trustAnchorIndex.findByIssuerAndSignature(toVerify);
      if (trustedCa != null) {
        foundTrustedCertificate = true;
        // If the leaf is itself the anchor, the result stays as just the leaf rather than [leaf,
        // leaf].
        if (result.size() > 1 || !toVerify.equals(trustedCa)) {
          result.add(trustedCa);
        }
        if (isIssuedBy(trustedCa, trustedCa)) {
          return result; // The self-signed certificate is a root CA. This is the end of the chain.
        }
        continue;
      }

      // Search for a certificate in the chain that signed this cert. Remove the signing cert from
      // the queue so that it is not examined again.
      boolean foundNext = false;
      for (final Iterator<Certificate> i = queue.iterator(); i.hasNext(); ) {
        final X509Certificate signingCert = (X509Certificate) i.next();
        if (isIssuedBy(toVerify, signingCert)) {
          // Removing the signer means a certificate cannot be added twice, even when the chain
          // contains a signing loop.
          i.remove();
          result.add(signingCert);
          foundNext = true;
          break;
        }
      }
      if (foundNext) {
        continue;
      }

      // There are no more signing certs in the chain. If a trusted certificate was found, stop here.
      if (foundTrustedCertificate) {
        // The path ends at a trusted certificate that is not self-signed. This is accepted because
        // an anchor was already reached.
        return result;
      }

      // We've reached the end of the chain we can find. It doesn't appear to be signed by a trusted
      // certificate and we can't get another signer. Give up!
      throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
    }

    throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
  }

  @Override
  public boolean equals(final Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof BasicChainCleaner)) {
      return false;
    }
    // Two cleaners are equal exactly when their anchor indexes are equal. This matches hashCode.
    return ((BasicChainCleaner) other).trustAnchorIndex.equals(trustAnchorIndex);
  }

  @Override
  public int hashCode() {
    return trustAnchorIndex.hashCode();
  }

}
