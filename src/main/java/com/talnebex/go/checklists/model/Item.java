package com.talnebex.go.checklists.model;

import java.io.Serializable;

// Class contains Challenge-response to one single checklist item.
public class Item implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String challenge; // Challenge.
    private String response; // Response.
    /**
     * Checked and skipped are independent flags; nothing here stops both being true at once.
     */
    private boolean checked;  // Check-state.
    private boolean skipped;  // Skip state for the item.

    /**
     * @param title the challenge
     * @param content the response
     */
    public Item(String title, String content)
    {
        // No null check: challenge and response are stored exactly as given, and both flags always
        // start false.
        this.challenge = title;
        this.response = content;
        this.checked = false;
        this.skipped = false;
    }

    /** @param challenge base */
    public void setChallenge(String challenge)
    {
        this.challenge = challenge;
    }

    /** @param response expected */
    public void setResponse(String response)
    {
        this.response = response;
    }

    /** @param checked flag for item check */
    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    /** @param skipped flag for item skip */
    public void setSkipped(boolean skipped)
    {
        this.skipped = skipped;
    }

    public String getChallenge()
    {
        return this.challenge;
    }

    public String getResponse()
    {
        return this.response;
    }

    public boolean isChecked()
    {
        return this.checked;
    }

    public boolean isSkipped()
    {
        return this.skipped;
    }
}
