package app.data.entry;

public class EntryRecord {
}
