package com.oblaro.academiagna.Modules.Notification.Models;

import java.io.Serializable;

/**
 * One attachment of a message: its id on the server and its document name.
 */
public class MessageContent_Dto implements Serializable {
    private int id;
    private String name;

    public MessageContent_Dto(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
