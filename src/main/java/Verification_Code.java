/*
 * Issues six-digit verification codes and checks a submitted code against the latest one within a
 * five-minute window. Code_Init must run before any check, and each call replaces the previous
 * code and restarts the timer.
 */
import java.security.SecureRandom;
import java.util.Random;

class Verification_Code {
    private String verify_code;
    private long current_time;
    private boolean isSuccess;
    private boolean isInit;

    Verification_Code() {
        verify_code = "";
        current_time = 0;
        isSuccess = false;
        isInit = false;
    }

    public String Code_Init() {
        verify_code = "";
        Random num = new SecureRandom();
        for (int i = 0; i < 6; i++) 
        {
            // Each step appends one digit from 0 to 9, so leading zeros stay, as in 045129, giving
            // a million possible codes.
            verify_code = verify_code + num.nextInt(10);
        }
        this.current_time = System.currentTimeMillis();
        this.isInit = true;
        return verify_code;
    }

    // 1: success, 100: wrong code, 101: code expired, 102: no code generated yet
    public int check_verification_code(String code) throws NeosoftEmailException {
        int result_code = 0;
        if (!isInit) {
            result_code = 102;
            return result_code;
        }
        long after_time = System.currentTimeMillis();
        // 300000 ms is five minutes. Expiry is tested before the comparison, so a correct code
        // sent late still yields 101.
        if (after_time - this.current_time > 300000) {
            result_code = 101;
        } else if (code.equals(verify_code)) {
            result_code = 1;
        } else {
            result_code = 100;
        }
        return result_code;
    }
}
