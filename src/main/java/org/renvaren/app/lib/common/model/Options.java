package org.renvaren.app.lib.common.model;

import java.util.Calendar;

import org.renvaren.app.lib.common.util.StringUtils;

/**
 * Trial options: the expiry type with its date or number of days, whether the app stops once the
 * trial has expired, and the file holding the expiry message.
 */
public class Options
{
    public Options()
    {
        m_expiryType = null;
        m_stopOnExpiry = false;
        m_expiryDate = null;
        m_expiryDays = 0;
        m_fileName = "";
        m_content = "";
    }

    public void setExpiryType(ExpiryType type)
    {
        m_expiryType = type;
    }

    public void setStopOnExpiry(boolean stop)
    {
        m_stopOnExpiry = stop;
    }

    public void setExpiryDate(Calendar date)
    {
        m_expiryDate = date;
    }

    public void setExpiryDays(int days)
    {
        m_expiryDays = days;
    }

    public void setFilename(String fileName)
    {
        m_fileName = fileName;
    }

    public boolean hasFile()
    {
        return StringUtils.isNotEmpty(m_fileName);
    }

    public String getFileName() { return m_fileName; }

    /**
     * The loaded text of the expiry message file.
     */
    public void setContent(String content)
    {
        m_content = content;
    }

    public String getExpiryMessage() { return m_content; }

    public boolean shouldExitOnExpiry() { return m_stopOnExpiry; }

    /**
     * A trial needs an expiry date or a number of days.
     */
    public boolean isTrialEnabled()
    {
        return (m_expiryDate != null) || (m_expiryDays > 0);
    }

    /**
     * Expired from the expiry date on, or from the start date plus the number of days on. The date
     * is used unless the type names the days.
     */
    public boolean isTrialExpired(Calendar start, Calendar now)
    {
        Calendar end = null;
        if ((m_expiryDate != null) && (m_expiryType != ExpiryType.EXPIRY_DAYS))
            end = m_expiryDate;
        else if ((m_expiryDays > 0) && (start != null))
        {
            end = (Calendar) start.clone();
            end.add(Calendar.DAY_OF_MONTH, m_expiryDays);
        }
        return (end != null) && !now.before(end);
    }

    private ExpiryType m_expiryType;
    private boolean m_stopOnExpiry;
    private Calendar m_expiryDate;
    private int m_expiryDays;
    private String m_fileName;
    private String m_content;
}
