/*
 * Carries one mail from building to sending: sender, subject, a template name and the variables
 * for it. The recipient comes from GenericMailContract through getSendTo and setSendTo.
 * MailServiceImpl.sendCustomMail renders htmlTemplate with emailContent and sends the result.
 */
package com.zalravel.tpms.usermgmt.model;

import java.util.Map;

/**
 * A mail to send: the htmlTemplate is rendered with emailContent as its variables.
 */
public class ApplicationMailContract extends GenericMailContract {

    private String fromEmail;

    private String subject;

    /**
     * Keys are template variable names, such as "name" and "resetBy" in the admin reset mail.
     */
    private Map<String, Object> emailContent;

    /**
     * Name looked up by the TemplateEngine, for example "admin-password-reset".
     */
    private String htmlTemplate;

    public String getFromEmail() {
        return fromEmail;
    }

    public void setFromEmail(final String fromEmail) {
        this.fromEmail = fromEmail;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(final String subject) {
        this.subject = subject;
    }

    public Map<String, Object> getEmailContent() {
        return emailContent;
    }

    public void setEmailContent(final Map<String, Object> emailContent) {
        this.emailContent = emailContent;
    }

    public String getHtmlTemplate() {
        return htmlTemplate;
    }

    public void setHtmlTemplate(final String htmlTemplate) {
        this.htmlTemplate = htmlTemplate;
    }
}
