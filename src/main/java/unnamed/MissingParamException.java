package unnamed;

/**
 * Exception thrown when a requested parameter is missing from a message.
 */
public final class MissingParamException extends RuntimeException {

    // The parameter ID that was not found
    private int paramId;

    /**
     * @param paramId The missing parameter ID
     */
    public MissingParamException(int paramId) {
        this.paramId = paramId;
    }

    /**
     * @return Error message with the missing parameter ID
     */
    public final String toString() {
        // The text carries the numeric id, so the log shows which parameter was absent.
        return "Cannot find parameter with id = " + paramId + " in message";
    }
}
