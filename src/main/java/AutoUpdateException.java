/**
 * Checked exception that carries a separate error code and description; getMessage returns the
 * description, so logging or printing the exception shows that text.
 */
class AutoUpdateException extends Exception
{
    private String sErrorCode;
    private String sErrorDesc;

    public AutoUpdateException(String sErrorCode,String sErrorDesc)
    {
        this.sErrorCode = sErrorCode;
        this.sErrorDesc = sErrorDesc;
    }

    public String getErrorCode()
    {
        return sErrorCode;
    }

    public String getErrorDesc()
    {
        return sErrorDesc;
    }

    public String getMessage()
    {
        return sErrorDesc;
    }
}
