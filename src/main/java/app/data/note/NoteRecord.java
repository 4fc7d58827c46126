/*
 * Note with an integer id, title, body and a date held as a string.
 */
package app.data.note;

public class NoteRecord {
    public int noteId;
    public String title;
    public String body;
    public String date;
}
