/*
 * Builds and sends the HTML mails of user management. adminPasswordResetMailContract fills a
 * contract for the admin-password-reset template, with sender, subject, signature and location
 * taken from configuration. sendCustomMail renders any contract's template with its content map
 * through Thymeleaf and sends the result as UTF-8 HTML through JavaMailSender. A contract returned
 * by the builder can be passed straight to sendCustomMail.
 */
package com.zalravel.tpms.usermgmt.service.impl;

import com.zalravel.tpms.usermgmt.jwt.UserPrincipal;
import com.zalravel.tpms.usermgmt.model.ApplicationMailContract;
import com.zalravel.tpms.usermgmt.model.User;
import com.zalravel.tpms.usermgmt.service.MailService;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.MailSendException;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;
import org.thymeleaf.TemplateEngine;
import org.thymeleaf.context.Context;

/**
 * Sends the HTML mails of the user management: the contract's Thymeleaf template, rendered with
 * its content, through the configured SMTP server.
 */
@Service
public class MailServiceImpl implements MailService {

    @Autowired
    private JavaMailSender mailSender;

    @Autowired
    private TemplateEngine templateEngine;

    /**
     * The four configuration values are injected once, when the bean is created, and shared by
     * every contract built here.
     */
    @Value("${app.email.from}")
    private String fromEmail;
    @Value("${app.email.subject.adminReset}")
    private String adminResetSubject;
    @Value("${app.email.sign}")
    private String sign;
    @Value("${app.email.location}")
    private String location;

    @Override
    public void sendCustomMail(final ApplicationMailContract mailContract) {
        // The contract's content map becomes the template variables, so the keys must match the
        // names the template uses.
        Context context = new Context();
        context.setVariables(mailContract.getEmailContent());
        // Rendering happens before the try block, so any exception it throws is not wrapped into
        // MailSendException.
        String html = templateEngine.process(mailContract.getHtmlTemplate(), context);
        try {
            MimeMessage message = mailSender.createMimeMessage();
            // UTF-8 keeps non-ASCII names and text intact in the headers and body.
            MimeMessageHelper helper = new MimeMessageHelper(message, StandardCharsets.UTF_8.name());
            helper.setFrom(mailContract.getFromEmail());
            helper.setTo(mailContract.getSendTo());
            helper.setSubject(mailContract.getSubject());
            // true sends the rendered text as HTML instead of plain text.
            helper.setText(html, true);
            mailSender.send(message);
        } catch (MessagingException e) {
            // Wraps the checked MessagingException from building the message in Spring's unchecked
            // MailSendException, naming the recipient. Exceptions from mailSender.send are already
            // Spring MailExceptions and pass through unchanged.
            throw new MailSendException("Failed to send mail to " + mailContract.getSendTo(), e);
        }
    }

    @Override
    public ApplicationMailContract adminPasswordResetMailContract(final UserPrincipal principal, final User user,
            final String password) {
        ApplicationMailContract mailContract = new ApplicationMailContract();
        mailContract.setFromEmail(fromEmail);
        mailContract.setSendTo(user.getEmailAddress());
        mailContract.setSubject(adminResetSubject);

        Map<String, Object> model = new HashMap<>();
        // For example, "Ana" and "Lee" give "Ana Lee".
        model.put("name", user.getFirstName() + " " + user.getLastName());
        model.put("password", password);
        // The acting principal's username, which UserPrincipal builds from that user's first and
        // last name.
        model.put("resetBy", principal.getUsername());
        model.put("sign", sign);
        model.put("location", location);
        mailContract.setEmailContent(model);
        // Resolved by the TemplateEngine's configured template resolver.
        mailContract.setHtmlTemplate("admin-password-reset");
        return mailContract;
    }
}
