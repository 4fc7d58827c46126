package app.ui.dialogs;

/**
 * Boş sınıf; diyalog kapatıcıya sahip olarak verilir.
 */
public class DialogHost {
}
