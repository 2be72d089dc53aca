package app.util.billing;

/**
 * The outcome of one billing operation: the store's response code (0 is success) or one of the
 * helper's own negative codes. getMessage() is the text shown to the user; the detail is logged.
 */
public class BillingResult {
    private int m_nResponse;
    private String m_strDetail;

    public BillingResult(int response, String detail) {
        m_nResponse = response;
        m_strDetail = detail;
    }

    public boolean isSuccess() {
        return m_nResponse == BillingHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return BillingHelper.getResponseDesc(m_nResponse);
    }

    @Override
    public String toString() {
        return "BillingResult[" + m_nResponse + "] " + m_strDetail;
    }
}
