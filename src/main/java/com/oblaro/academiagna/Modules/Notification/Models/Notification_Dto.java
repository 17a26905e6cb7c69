/*
 * Holds one notification message with its sender, text, read and attachment flags, its date in two
 * forms and a list of attached items; all fields are set once in the constructor.
 */
package com.oblaro.academiagna.Modules.Notification.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class Notification_Dto implements Serializable {
    private int messageId;
    private String subject;
    private String userName;
    private String imageUrl;
    /**
     * date and date_long are separate inputs, and the constructor never checks that they describe
     * the same moment.
     */
    private String date;
    private String creationTime;
    private String msgContent;
    private boolean whetherAttachement;
    private boolean whetherRead;
    private long date_long;
    /**
     * The constructor always replaces this empty list, so a null argument leaves the field null.
     */
    private ArrayList<MessageContent_Dto> msgDocuments = new ArrayList();

    /**
     * Keeps the caller's list reference rather than a copy, and getMsgDocuments returns that same
     * list, so changes made through either are shared.
     */
    public Notification_Dto(int messageId, String subject, String userName, String imageUrl, String date, String creationTime, String msgContent, boolean whetherAttachement, boolean whetherRead, long date_long, ArrayList<MessageContent_Dto> msgDocuments) {
        this.messageId = messageId;
        this.subject = subject;
        this.userName = userName;
        this.imageUrl = imageUrl;
        this.date = date;
        this.creationTime = creationTime;
        this.msgContent = msgContent;
        this.whetherAttachement = whetherAttachement;
        this.whetherRead = whetherRead;
        this.date_long = date_long;
        this.msgDocuments = msgDocuments;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getSubject() {
        return subject;
    }

    public String getUserName() {
        return userName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDate() {
        return date;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public boolean isWhetherAttachement() {
        return whetherAttachement;
    }

    public boolean isWhetherRead() {
        return whetherRead;
    }

    public long getDate_long() {
        return date_long;
    }

    public ArrayList<MessageContent_Dto> getMsgDocuments() {
        return msgDocuments;
    }
}
