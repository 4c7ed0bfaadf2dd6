/*
 * Classifies a message's text by inspecting its content: FILE_TAG at the start, then the map link,
 * then EMO_TAG anywhere. The first match decides the returned type code.
 */
package com.tencent.padqq.utils;

/**
 * Tells what a message text carries, for the summaries that show an icon instead of the text.
 */
public class MessageUtils {
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_PICTURE = 2;
    private static final int TYPE_FACE = 3;
    private static final int TYPE_VOICE = 4;
    private static final int TYPE_LOCATION = 7;

    private static final char FILE_TAG = '\026';
    private static final char EMO_TAG = '\024';
    private static final String MAP_LINK = "http://maps.google.com/maps?q=";

    /**
     * A file message ("\026name#size#type#...") is a picture, or a voice clip for type 2;
     * otherwise a shared map link makes a location and an emoticon code a face.
     */
    public static int getMessageType(CharSequence content) {
        // Null and empty content count as plain text.
        if (content == null || content.length() == 0) {
            return TYPE_TEXT;
        }
        String text = content.toString();
        // Checked first, so a file message that also holds a map link or an emoticon is still a
        // picture or voice.
        if (text.charAt(0) == FILE_TAG) {
            String[] fields = text.substring(1).split("#");
            // The split is of the text after FILE_TAG: with fields "a.amr", "123", "2" it is
            // voice, and with fewer than three fields, or another third field, it is a picture.
            return fields.length > 2 && "2".equals(fields[2]) ? TYPE_VOICE : TYPE_PICTURE;
        }
        if (text.contains(MAP_LINK)) {
            return TYPE_LOCATION;
        }
        // Only reached without the map link, so a message holding both counts as a location.
        if (text.indexOf(EMO_TAG) >= 0) {
            return TYPE_FACE;
        }
        return TYPE_TEXT;
    }
}
