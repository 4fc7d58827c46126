package app.data.warning;

public class SystemWarning {
}
