/*
 * Holds one lazily created instance per controller, plus the shared DataStore, in static fields.
 * Each getter is synchronized on the class so two threads cannot create two instances.
 * ChatController, ContactController, Controller, EmergencyController, FamilyController and
 * DataStore have package-private constructors, so code outside this package reaches them only
 * through these getters. The store returned here is the same object AppController clears on
 * sign-out.
 */
package com.app.controller;

/**
 * Static access to the controllers, the data store and the app controller. Each is created once,
 * on first use.
 */
public class ControllerManager {
    private static UserController userController;
    private static FamilyController familyController;
    private static MessageController messageController;
    private static ChatController chatController;
    private static ContactController contactController;
    private static EmergencyController emergencyController;
    private static Controller controller;
    private static UploadController uploadController;
    private static DataStore dataStore;

    private ControllerManager() {
    }

    public static synchronized UserController getUserController() {
        if (userController == null) {
            userController = new UserController();
        }
        return userController;
    }

    public static synchronized FamilyController getFamilyController() {
        if (familyController == null) {
            familyController = new FamilyController();
        }
        return familyController;
    }

    public static synchronized MessageController getMessageController() {
        if (messageController == null) {
            messageController = new MessageController();
        }
        return messageController;
    }

    public static synchronized ChatController getChatController() {
        if (chatController == null) {
            chatController = new ChatController();
        }
        return chatController;
    }

    public static synchronized ContactController getContactController() {
        if (contactController == null) {
            contactController = new ContactController();
        }
        return contactController;
    }

    public static synchronized EmergencyController getEmergencyController() {
        if (emergencyController == null) {
            emergencyController = new EmergencyController();
        }
        return emergencyController;
    }

    /**
     * The places (fences) controller.
     */
    public static synchronized Controller getController() {
        if (controller == null) {
            controller = new Controller();
        }
        return controller;
    }

    public static synchronized UploadController getUploadController() {
        if (uploadController == null) {
            uploadController = new UploadController();
        }
        return uploadController;
    }

    /**
     * Values put here live as long as the process, until clear() is called.
     */
    public static synchronized DataStore getDataStore() {
        if (dataStore == null) {
            dataStore = new DataStore();
        }
        return dataStore;
    }

    /**
     * Needs no lock here, because AppController.getInstance synchronizes itself.
     */
    public static AppController getAppController() {
        return AppController.getInstance();
    }
}
