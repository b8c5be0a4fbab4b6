/*
 * Wraps a billing response code with a readable message built from IabHelper.getResponseDesc; code
 * zero counts as success and every other code as failure.
 */
package util;

//The result of an in-app billing operation
public class IabResult {
    int response;
    String message;

    public IabResult(int response, String message) {
        this.response = response;
        // A null or blank message falls back to the code's description alone; otherwise the
        // description is appended in parentheses after the given message.
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.getResponseDesc(response);
        }
        else {
            this.message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }
    public String getMessage() {
        return message;
    }
    public int getResponse() {
        return response;
    }
    public boolean isSuccess() {
        return response == 0;
    }
    public boolean isFailure() {
        return !isSuccess();
    }
    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
