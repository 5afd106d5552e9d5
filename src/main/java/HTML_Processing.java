/*
 * Builds the body of a verification email by downloading an HTML template from a configurable URL
 * and replacing its two bracketed placeholders with the HTML-escaped user name and code. If the
 * download fails, the stack trace is printed and an empty string is returned.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

class HTML_Processing {
    // Loads the email template and fills in the user name and verification code
    public String getEmail_Content(String user_fullname, String verification_code)
    {
        String htmlContent = "";
        try
        {
             String url = System.getProperty("email.template.url", "https://admin.mailer.example/uploads/Email_Verification_Code.html");
             htmlContent = readHTMLFromURL(url);

             Map<String, String> replaceValues = new HashMap<>();
            // Values are escaped before insertion, so a name such as A&B <x> lands in the page as
            // A&amp;B &lt;x&gt; rather than as markup.
            replaceValues.put("[user_fullname]", escapeHtml(user_fullname));
            replaceValues.put("[verify_code]", escapeHtml(verification_code));

            for (Map.Entry<String, String> entry : replaceValues.entrySet()) {
                // String.replace swaps every occurrence of the placeholder, not just the first.
                htmlContent = htmlContent.replace(entry.getKey(), entry.getValue());
            }
        } 
        catch (IOException e) {
            e.printStackTrace();
        }
        return htmlContent;
    }
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }
    private static String readHTMLFromURL(String url) throws IOException {
        URL website = new URL(url);
        StringBuilder htmlContent = new StringBuilder();

        // No charset is given, so the template is decoded with the platform default charset.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(website.openStream()))) {
            String inputLine;

            while ((inputLine = reader.readLine()) != null) {
                // Line endings become a single newline, and one is added after the last line even
                // if the source had none.
                htmlContent.append(inputLine).append("\n");
            }
        }

        return htmlContent.toString();
    }
}
