/**
 * Checked exception that carries a numeric error code alongside its message, such as 103 for a
 * failed validation request.
 */
class NeosoftEmailException extends Exception {
    int ErrorCode;

    public NeosoftEmailException(String message, int ErrorCode) {
        super(message);
        this.ErrorCode = ErrorCode;
    }

    int getErrorCode()
    {
        return ErrorCode;
    }
}
