/*
 * Asks a remote email-validation service whether an address can receive mail. It builds a query
 * URL from a configurable base plus the encoded key and address, reads the whole reply as text,
 * and returns true only when that text contains the deliverability field set to DELIVERABLE. A
 * failed request surfaces as error code 103.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

class EmailCheck {
    public static boolean isValidEmail(String email, String API_key) throws NeosoftEmailException {
        // Appending to URL
        String url = System.getProperty("email.validation.url", "https://emailvalidation.abstractapi.com/v1/") + "?api_key="
                + URLEncoder.encode(String.valueOf(API_key), StandardCharsets.UTF_8)
                + "&email=" + URLEncoder.encode(String.valueOf(email), StandardCharsets.UTF_8);

        // Reading output of url
        URL website = null;
        try {
            website = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        StringBuilder htmlContent = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(website.openStream()))) {
            String inputLine;

            while ((inputLine = reader.readLine()) != null) {
                htmlContent.append(inputLine).append("\n");
            }
        } catch (IOException e) {
            // An unreachable service or an error status says nothing of the address
            throw new NeosoftEmailException("Email validation request failed: " + e, 103);
        }
        String str_out = htmlContent.toString();
        // This is a literal substring match, so a reply written with a space after the colon would
        // not match and would fall through to false.
        if (str_out.contains("\"deliverability\":\"DELIVERABLE\"")) {
            return true;
        } else if ((str_out.contains("\"deliverability\":\"UNDELIVERABLE\""))) {
            return false;
        } else {
            // Any other response is treated as not deliverable
            return false;
        }
    }
}
