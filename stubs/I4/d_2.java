// Stand-in for package I4 (outside code): builds the crash-report settings from JSON; Java so that implementers may differ on json's nullability.
package I4;

public interface d_2 {
    crashreports.Settings parseSettings(S4.f_2 context, org.json.JSONObject json) throws org.json.JSONException;
}
