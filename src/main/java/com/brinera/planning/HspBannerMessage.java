package com.brinera.planning;

/**
 * Encapsulates a banner message summary. Can contain that data
 * for the banner being "on" or "off".
 */

public class HspBannerMessage
{   
    /**
     * The -1 defaults are always overwritten, because the only constructor sets all four fields. A
     * getter returns -1 or null only when the caller passed that value.
     */
    private int     InformationPage = -1;
    private String  InformationText = null;
    private String  InformationImage = null;
    private int     InformationNotForPage = -1;
    
    /**
     * Create an HspBannerMessage instance.
     * 
     * @param nPage (int) what page to display the information message on
     * @param sText (String) the message text
     * @param sImage (String) the image for the information message
     * @param nNotForPage (int) what page to <b>not</b> display the information message on
     */
    public HspBannerMessage(int nPage, String sText, String sImage, int nNotForPage)
    {
        // Values are stored through the setters without any check. Any int, and null text or
        // image, is kept as given. A subclass that overrides a setter also sees the constructor's
        // values.
        setInformationPage(nPage);
        setInformationText(sText);
        setInformationImage(sImage);
        setInformationNotForPage(nNotForPage);
    }
    
    /**
     * Get information page code.
     * 
     * @return (int) what page to display the information message on.
     * Returns -1 if no information message has been set.
     */
    public int getInformationPage()
    {
        return (InformationPage);
    }
    
    /**
     * Set information page code.
     * 
     * @param nPage (int) the page number
     */
    public void setInformationPage(int nPage)
    {
        InformationPage = nPage;
    }
    
    /**
     * Get information text.
     * 
     * @return (String) whatever information text is currently set up.  Returns null
     * if nothing is set up.
     */
    public String getInformationText()
    {
        return (InformationText);
    }
    
    /**
     * Set information text.
     * 
     * @param sText (String) the text to show
     */
    public void setInformationText(String sText)
    {
        InformationText = sText;
    }
    
    /**
     * Get information image.
     * 
     * @return (String) whatever information image is currently being displayed. 
     * Returns null if nothing is set up.
     */
    public String getInformationImage()
    {
        return (InformationImage);
    }
    
    /**
     * Set information image.
     * 
     * @param sImage (String) the image for the information message
     */
    public void setInformationImage(String sImage)
    {
        InformationImage = sImage;
    }
 
    /**
     * Fetch nonspecific page code.
     * 
     * @return (int) what page <b>not</b> to display the information message on. 
     */
    public int getInformationNotForPage()
    {
        return (InformationNotForPage);
    }
    
    /**
     * Set nonspecific (on only *one* of the pages) information page.
     * 
     * @param nNotForPage (int) what page to <b>not</b> display the information message on
     */
    public void setInformationNotForPage(int nNotForPage)
    {
        InformationNotForPage = nNotForPage;
    }
}
