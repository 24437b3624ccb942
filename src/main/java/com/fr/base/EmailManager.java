/*
 * Keeps SMTP settings and a name-to-address contact list, reads and writes them as the children of
 * an EmailManager element, and sends mail through JavaMail. send builds a session from the current
 * settings, sets the sender and recipients, puts the body and each attachment into a multipart
 * message, then connects and sends with one transport. The contact map is guarded by its own lock
 * in every method that touches it. The SMTP fields are plain and are read at send time.
 */
package com.fr.base;

import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

/**
 * 发邮件的设置(SMTP服务器, 发件人)和通讯录(名字到邮件地址), 在服务器配置的&lt;EmailManager&gt;里:
 * <pre>
 * &lt;EmailManager&gt;
 *   &lt;SMTP host="..." port="25" user="..." password="..." auth="true" ssl="false" from="..."/&gt;
 *   &lt;Contact name="..." address="..."/&gt; ...
 * &lt;/EmailManager&gt;
 * </pre>
 */
public class EmailManager implements XMLable {

    private static final long serialVersionUID = 1923401836524181256L;

    private static final String CHARSET = "UTF-8";
    private static final int DEFAULT_PORT = 25;

    /**
     * A fresh manager has no host, the port 25 and authentication switched on until settings are
     * read or set.
     */
    private String smtpHost = StringUtils.EMPTY;
    private int port = DEFAULT_PORT;
    private String user = StringUtils.EMPTY;
    private String password = StringUtils.EMPTY;
    private boolean needAuth = true;
    private boolean ssl = false;
    private String fromEmailAddress = StringUtils.EMPTY;

    /**
     * 通讯录: 名字 -> 邮件地址
     */
    private Map usersMap = new LinkedHashMap();

    public EmailManager() {
    }

    public String getSmtpHost() {
        return smtpHost;
    }

    public void setSmtpHost(String smtpHost) {
        this.smtpHost = smtpHost;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isNeedAuth() {
        return needAuth;
    }

    public void setNeedAuth(boolean needAuth) {
        this.needAuth = needAuth;
    }

    public boolean isSsl() {
        return ssl;
    }

    public void setSsl(boolean ssl) {
        this.ssl = ssl;
    }

    public String getFromEmailAddress() {
        return fromEmailAddress;
    }

    public void setFromEmailAddress(String fromEmailAddress) {
        this.fromEmailAddress = fromEmailAddress;
    }

    /**
     * @return 通讯录(名字 -> 邮件地址)的副本
     */
    public Map getAllUsersMap() {
        synchronized (usersMap) {
            // Returns a copy taken under the lock, so callers can iterate it while others add
            // contacts.
            return new LinkedHashMap(usersMap);
        }
    }

    public void putUser(String name, String address) {
        synchronized (usersMap) {
            // Adding an existing name replaces its address but keeps its original position in the
            // map.
            usersMap.put(name, address);
        }
    }

    /**
     * 发邮件
     *
     * @param to 收件人, 多个用逗号分开
     * @param cc 抄送, 可以为空
     * @param bcc 密送, 可以为空
     * @param from 发件人, 为空时用设置的发件人
     * @param subject 标题
     * @param body 正文
     * @param bodyType 正文的类型(如"text/html"), 为空时为纯文本
     * @param attach 附件: 文件, DataSource, 字节数组, 或它们的数组/集合; 可以为空
     * @throws MessagingException 地址不对或发送失败
     */
    public void send(String to, String cc, String bcc, String from, String subject, String body,
                     String bodyType, Object attach) throws MessagingException {
        Session session = createSession();
        MimeMessage message = new MimeMessage(session);
        // A blank from argument, including null, falls back to the configured sender; if both are
        // blank, no From header is set here.
        String sender = StringUtils.isBlank(from) ? fromEmailAddress : from;
        if (StringUtils.isNotBlank(sender)) {
            message.setFrom(new InternetAddress(sender.trim()));
        }
        // Each recipient list may be blank and is then skipped; getAllRecipients later gathers the
        // addresses of all three lists for the send.
        setRecipients(message, Message.RecipientType.TO, to);
        setRecipients(message, Message.RecipientType.CC, cc);
        setRecipients(message, Message.RecipientType.BCC, bcc);
        // The subject is encoded as UTF-8 so non-ASCII titles survive, and null becomes an empty
        // subject.
        message.setSubject(subject == null ? StringUtils.EMPTY : subject, CHARSET);
        message.setSentDate(new Date());

        MimeMultipart multipart = new MimeMultipart();
        MimeBodyPart bodyPart = new MimeBodyPart();
        String text = body == null ? StringUtils.EMPTY : body;
        // Without a type, the body is plain text; otherwise the charset is appended to the given
        // type, so "text/html" becomes "text/html;charset=UTF-8".
        if (StringUtils.isBlank(bodyType)) {
            bodyPart.setText(text, CHARSET);
        } else {
            bodyPart.setContent(text, bodyType + ";charset=" + CHARSET);
        }
        // The body is always the first part, and attachments follow in the order
        // collectAttachments found them.
        multipart.addBodyPart(bodyPart);

        List sources = new ArrayList();
        collectAttachments(attach, sources);
        for (int i = 0; i < sources.size(); i++) {
            DataSource source = (DataSource) sources.get(i);
            MimeBodyPart part = new MimeBodyPart();
            part.setDataHandler(new DataHandler(source));
            // A part gets a file name only when its source has one; byte arrays are named
            // "attachment" in collectAttachments.
            if (source.getName() != null) {
                part.setFileName(source.getName());
            }
            multipart.addBodyPart(part);
        }
        message.setContent(multipart);
        // saveChanges fills in headers such as Message-ID and the content types before sending.
        message.saveChanges();
        // getTransport picks the protocol set in createSession, smtp or smtps, and the transport
        // is closed even when connecting or sending fails.
        Transport transport = session.getTransport();
        try {
            // connect with no arguments takes the host, the port and, when auth is on, the
            // credentials from the session built in createSession.
            transport.connect();
            transport.sendMessage(message, message.getAllRecipients());
        } finally {
            transport.close();
        }
    }

    private Session createSession() {
        Properties props = new Properties();
        // Every property key is built from the chosen protocol name, so with ssl on the host goes
        // under mail.smtps.host rather than mail.smtp.host.
        String protocol = ssl ? "smtps" : "smtp";
        props.put("mail.transport.protocol", protocol);
        props.put("mail." + protocol + ".host", smtpHost == null ? StringUtils.EMPTY : smtpHost);
        props.put("mail." + protocol + ".port", String.valueOf(port));
        props.put("mail." + protocol + ".auth", String.valueOf(needAuth));
        // The user and password are captured now, so later changes to this manager do not affect a
        // session already created.
        if (needAuth) {
            final String u = user;
            final String p = password;
            return Session.getInstance(props, new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(u, p);
                }
            });
        }
        // Without auth, no Authenticator is given and mail.<protocol>.auth is false.
        return Session.getInstance(props);
    }

    private static void setRecipients(MimeMessage message, Message.RecipientType type, String addresses) throws MessagingException {
        if (StringUtils.isBlank(addresses)) {
            return;
        }
        try {
            message.setRecipients(type, InternetAddress.parse(addresses, false));
        } catch (AddressException e) {
            throw new MessagingException("Invalid address: " + addresses, e);
        }
    }

    private static void collectAttachments(Object attach, List sources) {
        // Attachments are flattened depth-first, walking nested arrays and collections
        // recursively; values of any other type, such as a String path, are skipped without error.
        if (attach == null) {
            return;
        }
        if (attach instanceof DataSource) {
            sources.add(attach);
        } else if (attach instanceof File) {
            // FileDataSource takes its name from the file, and that name becomes the attachment's
            // file name.
            sources.add(new FileDataSource((File) attach));
        } else if (attach instanceof byte[]) {
            // Raw bytes are sent as generic binary data under the fixed name "attachment", so
            // several byte arrays all share that name.
            ByteArrayDataSource source = new ByteArrayDataSource((byte[]) attach, "application/octet-stream");
            source.setName("attachment");
            sources.add(source);
        } else if (attach instanceof Object[]) {
            Object[] array = (Object[]) attach;
            for (int i = 0; i < array.length; i++) {
                collectAttachments(array[i], sources);
            }
        } else if (attach instanceof Collection) {
            Iterator it = ((Collection) attach).iterator();
            while (it.hasNext()) {
                collectAttachments(it.next(), sources);
            }
        }
    }

    public void readXML(XMLableReader reader) {
        if (!reader.isChildNode()) {
            return;
        }
        String tagName = reader.getTagName();
        // An SMTP element sets every setting at once, using defaults for the attributes it lacks,
        // so a later SMTP element replaces all earlier values.
        if ("SMTP".equals(tagName)) {
            setSmtpHost(reader.getAttrAsString("host", StringUtils.EMPTY));
            setPort(reader.getAttrAsInt("port", DEFAULT_PORT));
            setUser(reader.getAttrAsString("user", StringUtils.EMPTY));
            setPassword(reader.getAttrAsString("password", StringUtils.EMPTY));
            setNeedAuth(reader.getAttrAsBoolean("auth", true));
            setSsl(reader.getAttrAsBoolean("ssl", false));
            setFromEmailAddress(reader.getAttrAsString("from", StringUtils.EMPTY));
        } else if ("Contact".equals(tagName)) {
            // Contacts without a name or an address are skipped, and a repeated name keeps the
            // last address.
            String name = reader.getAttrAsString("name", null);
            String address = reader.getAttrAsString("address", null);
            if (name != null && address != null) {
                putUser(name, address);
            }
        }
    }

    /**
     * 写&lt;EmailManager&gt;里面的内容(外面的节点由配置写)
     */
    public void writeXML(XMLPrintWriter writer) {
        // The attributes mirror those readXML reads, so writing and then reading back gives the
        // same settings.
        writer.startTAG("SMTP")
                .attr("host", smtpHost)
                .attr("port", port)
                .attr("user", user)
                .attr("password", password)
                .attr("auth", needAuth)
                .attr("ssl", ssl)
                .attr("from", fromEmailAddress)
                .end();
        // Contacts are written in map order under the lock, so the output follows insertion order
        // and the map cannot change while it is being written.
        synchronized (usersMap) {
            Iterator it = usersMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                writer.startTAG("Contact")
                        .attr("name", String.valueOf(entry.getKey()))
                        .attr("address", String.valueOf(entry.getValue()))
                        .end();
            }
        }
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so the contact map is replaced with a copy to keep
        // the clone's contacts separate; the string settings are immutable and can be shared.
        EmailManager cloned = (EmailManager) super.clone();
        synchronized (usersMap) {
            cloned.usersMap = new LinkedHashMap(usersMap);
        }
        return cloned;
    }
}
