/*
 * Tracks one download: its URL, target path, size, ready and cancelled flags and a count of
 * attempts.
 */
package org.renvaren.app.lib.common.model;

public class DownloadTask {


    public int getSize() { return m_size; }
    public int getAttempts() { return m_attempts; }

    public void setSize(int size)
    {
        m_size = size;
    }

    public String getUrl() {
        return m_url; }

    public void setUrl(String url) {
        this.m_url = url; }

    public void setReady(boolean flag) {
        this.m_ready = flag; }

    public String getPath() {
        return m_path; }

    public void setPath(String path) {
        this.m_path = path; }

    public void setCancelled(boolean flag) {
        this.m_cancelled = flag; }

    public boolean isReady() {
        return m_ready; }

    public boolean isCancelled() {
        return m_cancelled; }

    public DownloadTask() {
        // A new task starts ready, not cancelled and with no attempts; path and URL stay null and
        // size stays 0 until set.
        m_ready = true;
        m_cancelled = false;
        m_attempts = 0;
    }

    public void incrementAttempts() {
        // No upper bound is kept here.
        this.m_attempts++;
    }

    private String m_path;
    private int m_attempts;
    private String m_url;
    private int m_size;
    private boolean m_ready;
    private boolean m_cancelled;
}
