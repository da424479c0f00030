package com.vungle.warren.error;

/** Stand-in for the ad SDK's error (not the SDK): a code with a message for each code in use. */
public class VungleException extends Exception {
    public VungleException(int code) {
        super(messageOf(code));
    }

    private static String messageOf(int code) {
        switch (code) {
            case 1:
                return "App id is missing";
            case 9:
                return "Vungle is not initialized";
            case 10:
                return "Placement is not loaded";
            case 28:
                return "Invalid banner size";
            default:
                return "Error " + code;
        }
    }
}
