/*
 * Validates the address, prints the email holding a new code, then checks each typed line against
 * that code and prints the result.
 */
import java.util.Scanner;

class Main {
    // Arguments: email address, user's full name, API key of the email-validation web API
    public static void main(String[] args) throws NeosoftEmailException {
        if (!EmailCheck.isValidEmail(args[0], args[2])) {
            System.out.println("The address " + args[0] + " is not deliverable.");
            return;
        }
        Verification_Code verification = new Verification_Code();
        System.out.println(new HTML_Processing().getEmail_Content(args[1], verification.Code_Init()));
        Scanner input = new Scanner(System.in);
        // The tests show 100 means a wrong code, so the loop keeps asking until another result or
        // the input ends.
        int result = 100;
        while (result == 100 && input.hasNextLine()) {
            result = verification.check_verification_code(input.nextLine());
            System.out.println(result);
        }
    }
}
