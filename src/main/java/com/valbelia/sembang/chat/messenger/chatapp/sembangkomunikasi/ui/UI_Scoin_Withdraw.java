/*
 * Runs a coin withdrawal screen. The wallet held by the static entity supplies the balance, the
 * fee percent, the month and a fallback for the bank details. Once the view exists, the fields are
 * wired and the list of bank names is requested. Typing an amount caps it at the balance and
 * recalculates the fee and the net total. Each edit re-enables or disables the submit button.
 * Submit saves the bank details for the current user, checks the amount, sends the withdrawal,
 * then notifies the callback and calls the title back action.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.ScoinApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.base.BaseScoinFragment;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.RobotoTextView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.ScoinMyWalletEntity;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * setScoinData must be given a non-null wallet before the view is created, because setEvent reads
 * its coin value without a null check.
 */
public class UI_Scoin_Withdraw extends BaseScoinFragment {

  private View viewRoot;
  /**
   * Static, so every instance of this screen shows the wallet most recently passed to
   * setScoinData.
   */
  private static ScoinMyWalletEntity scoinMyWalletEntity;
  /**
   * Runs while the fragment is being constructed, so it may be null. onCreateView and onResume
   * assign it again.
   */
  private Activity activity = getmActivity();
  private AppCoreBase.Callback callback;

  private EditText txt_scoin_current, txt_bank_name, txt_bank_account;
  private RobotoTextView tv_scoin_fee, txt_withdraw_fee, txt_scoin_total;
  private Button btn_submit;
  private String[] arrBankName;
  private ImageView img_choose_bankName, btn_line_select;

  /**
   * Stays false until the amount watcher has fired once. That first change comes from setData
   * filling the field, and setData already computes the fee for it.
   */
  private boolean isRunChangeScoin = false;
  /**
   * Holds the wallet balance as a float. The amount watcher uses it as the cap on what can be
   * typed.
   */
  private float tmpValues;
  /**
   * Holds the most recently computed fee: the amount times the fee percent, divided by 100.
   */
  private float scoin_fee_price;

  public UI_Scoin_Withdraw() {
  }

  /**
   * This callback gets onHandler(null) after a withdrawal request completes. The no-argument
   * constructor leaves it null, so that step is skipped.
   */
  public UI_Scoin_Withdraw(AppCoreBase.Callback callback) {
    this.callback = callback;
  }

  public static void setScoinData(ScoinMyWalletEntity scoinMyWalletEntity) {
    UI_Scoin_Withdraw.scoinMyWalletEntity = scoinMyWalletEntity;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Falls back to getActivity() when the base class has no activity yet. Later calls to
    // resources and preferences depend on this being non-null.
    activity = getmActivity();
    if (activity == null){
      activity = getActivity();
    }
    Utils.setLocale(activity);
    viewRoot = inflater.inflate(R.layout.ui_scoin_withdraw, null);

    return viewRoot;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initUI();
    ScoinApi.getListBankName(callBackGetLstBankName);
  }

  private void initUI() {
    txt_scoin_current = (EditText) viewRoot.findViewById(R.id.txt_scoin_current);
    tv_scoin_fee = (RobotoTextView) viewRoot.findViewById(R.id.tv_scoin_fee);
    txt_withdraw_fee = (RobotoTextView) viewRoot.findViewById(R.id.txt_withdraw_fee);
    txt_scoin_total = (RobotoTextView) viewRoot.findViewById(R.id.txt_scoin_total);
    txt_bank_name = (EditText) viewRoot.findViewById(R.id.txt_bank_name);
    txt_bank_account = (EditText) viewRoot.findViewById(R.id.txt_bank_account);
    btn_submit = (Button) viewRoot.findViewById(R.id.btn_submit);
    img_choose_bankName = (ImageView) viewRoot.findViewById(R.id.img_choose_bankName);
    btn_line_select = (ImageView) viewRoot.findViewById(R.id.btn_line_select);
    // Selects whatever the amount field holds at this point and focuses it, so the user's first
    // keystroke replaces it.
    txt_scoin_current.setSelection(0, txt_scoin_current.getText().length());
    txt_scoin_current.requestFocus();
    setEvent();
  }

  private void setEvent() {
    tmpValues = convertFloat(scoinMyWalletEntity.getCoin());

    btn_submit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Bank name and account are saved under the user id before the amount is checked, so they
        // are kept even when the request is refused.
        AppCore.getiShareUtil(activity).setSCOINS_BANK_NAME(String.valueOf(AppCore.getUser().getUser_id()), getTxt_bank_name());
        AppCore.getiShareUtil(activity).setSCOINS_BANK_ACCOUNT(String.valueOf(AppCore.getUser().getUser_id()), getTxt_bank_account());
        if (scoinMyWalletEntity != null) {
          // Both values go through convertFloat, so a blank or non-numeric balance counts as 0.
          if (convertFloat(getTxt_scoin_current()) > convertFloat(scoinMyWalletEntity.getCoin())) {
            AppCore.showLogToast(activity, activity.getResources().getString(R.string.scoin_message_dialog_1));
          } else {
            withDraw();
          }
        }
      }
    });

    img_choose_bankName.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        initShowDialogSelectBankName();
      }
    });

    btn_line_select.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        initShowDialogSelectBankName();
      }
    });

    txt_scoin_current.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The first change is skipped because setData already filled in the fee and total. The
        // flag is only set afterwards, on the next line.
        if (isRunChangeScoin) {
          if (s.length() <= 0) {
            txt_scoin_total.setText("0.0");
            txt_withdraw_fee.setText("0.0");
          } else {
            float values = convertFloat(s.toString());
            // Example with a balance of 100: typing 150 replaces the text with "100.0" and moves
            // the cursor to the end. That setText fires this watcher again, where the value is no
            // longer above the cap.
            if (values > tmpValues) {
              values = tmpValues;
              String data = String.valueOf(values);
              txt_scoin_current.setText(data);
              txt_scoin_current.setSelection(data.length());
            }

            // The fee reads the field again rather than using values, so after a cap it uses the
            // capped text. With 100 and a fee of 2, the fee shows "2.00" and the total "98.00".
            scoin_fee_price = (convertFloat(getTxt_scoin_current()) * convertFloat(scoinMyWalletEntity.getWithdraw_fee())) / 100;
            txt_withdraw_fee.setText(convertDouble2f(scoin_fee_price));
            txt_scoin_total.setText(convertDouble2f(values - scoin_fee_price));
          }
        }
        if (!isRunChangeScoin) isRunChangeScoin = true;
        // Runs on every change, including the skipped first one, so the button state always
        // matches the current inputs.
        initCheckEnableButton();
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    txt_bank_name.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        initCheckEnableButton();
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    txt_bank_account.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        initCheckEnableButton();
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    // Must run after the watchers are attached, so that its setText calls set the first-change
    // flag and update the button.
    setData();
  }

  private void setData() {
    String bankName = "";
    String bankAccount = "";
    if (scoinMyWalletEntity != null) {
      txt_scoin_current.setText(scoinMyWalletEntity.getCoin());
      // The fee percent from the wallet is shown with a " %" suffix in the formatted fee label.
      tv_scoin_fee.setText(activity.getResources().getString(R.string.scoin_withdraw_fee, scoinMyWalletEntity.getWithdraw_fee() + " %"));

      // Computes the fee directly, because the watcher ignores the first change caused by the
      // setText above.
      scoin_fee_price = (convertFloat(getTxt_scoin_current()) * convertFloat(scoinMyWalletEntity.getWithdraw_fee())) / 100;
      txt_withdraw_fee.setText(convertDouble2f(scoin_fee_price));

      txt_scoin_total.setText(convertDouble2f(convertFloat(getTxt_scoin_current()) - scoin_fee_price));

      // Bank details saved for this user take priority. The wallet's own bank_name and
      // bank_account are used only when the saved value is empty.
      bankName = AppCore.getiShareUtil(activity).getSCOINS_BANK_NAME(String.valueOf(AppCore.getUser().getUser_id()));
      bankAccount = AppCore.getiShareUtil(activity).getSCOINS_BANK_ACCOUNT(String.valueOf(AppCore.getUser().getUser_id()));
    }

    if (TextUtils.isEmpty(bankName)) {
      bankName = scoinMyWalletEntity.getBank_name();
    }
    if (TextUtils.isEmpty(bankAccount)) {
      bankAccount = scoinMyWalletEntity.getBank_account();
    }
    txt_bank_name.setText(bankName);
    txt_bank_account.setText(bankAccount);
  }

  private void initCheckEnableButton() {
    // Passes false, so the fields are checked but no field takes focus while the user is typing.
    if (initCheckDataInput(false)) {
      btn_submit.setBackgroundResource(R.drawable.btn_company_registry);
      btn_submit.setClickable(true);
    } else {
      btn_submit.setBackgroundResource(R.drawable.lib_list_rounded_rectangle_shape);
      // Besides the grey background, clicks stop reaching the submit listener while any input is
      // missing.
      btn_submit.setClickable(false);
    }
  }

  /**
   * Returns 0 for null, empty or unparsable input, because any parse exception is swallowed.
   * Callers therefore treat text such as "abc" as a zero amount.
   */
  private float convertFloat(String values) {
    float valuesOutput = TextUtils.isEmpty(values) ? 0 : 0;
    try {
      valuesOutput = Float.parseFloat(values);
    } catch (Exception ignored) {
    }
    return valuesOutput;
  }

  /**
   * Formats to two decimals with a dot separator. For example, 12.5 becomes "12.50".
   */
  private String convertDouble2f(double value) {
    return String.format(Locale.US, "%.2f", value);
  }

  /**
   * Returns the trimmed text, or "0.0" when the view is missing or blank, so callers can parse it
   * without a blank-string case.
   */
  public String getTxt_scoin_current() {
    if (txt_scoin_current == null) {
      return "0.0";
    } else {
      String blance = txt_scoin_current.getText().toString();
      return (blance.trim().length() <= 0) ? ("0.0") : (blance.trim());
    }
  }

  public String getTxt_bank_name() {
    return (txt_bank_name == null) ? ("") : (txt_bank_name.getText().toString());
  }

  public String getTxt_bank_account() {
    return (txt_bank_account == null) ? ("") : (txt_bank_account.getText().toString());
  }

  /**
   * Follows the same "0.0" fallback as the amount getter. withDraw parses this value to send the
   * net total.
   */
  public String getTxt_scoin_total() {
    if (txt_scoin_total == null) {
      return "0.0";
    } else {
      String scoin_curent = txt_scoin_total.getText().toString();
      return (scoin_curent.trim().length() <= 0) ? ("0.0") : (scoin_curent.trim());
    }
  }

  public String getTxt_withdraw_fee() {
    if (txt_withdraw_fee == null) {
      return "0.0";
    } else {
      String withdraw_fee = txt_withdraw_fee.getText().toString();
      return (withdraw_fee.trim().length() <= 0) ? ("0.0") : (withdraw_fee.trim());
    }
  }

  /**
   * Checks the amount, then the bank name, then the bank account, stopping at the first that
   * fails. When isFocus is true that field takes focus. A zero or non-numeric amount fails the
   * first check.
   */
  private boolean initCheckDataInput(boolean isFocus) {
    boolean result = false;
    if (convertFloat(getTxt_scoin_current()) == 0 || getTxt_scoin_current().equals("")) {
      if (isFocus) txt_scoin_current.requestFocus();
    } else if (getTxt_bank_name().equals("")) {
      if (isFocus) txt_bank_name.requestFocus();
    } else if (getTxt_bank_account().equals("")) {
      if (isFocus) txt_bank_account.requestFocus();
    } else {
      result = true;
    }

    return result;
  }

  private void withDraw() {
    // Passes true, so a failing field takes focus before the toast below is shown.
    if (initCheckDataInput(true)) {
      float total = 0, iconCurrent = 0;
      try {
        total = Float.parseFloat(getTxt_scoin_total());
      } catch (NumberFormatException ex) {
      }
      try {
        iconCurrent = Float.parseFloat(getTxt_scoin_current());
      } catch (NumberFormatException ex) {
      }
      Map<String, Object> map = new HashMap<>();

      // current_coin is the raw balance string. The two coin amounts are re-formatted to two
      // decimals. For 100 with a 2 percent fee: withdraw_coin "100.00", withdraw_fee "2.00",
      // total_coin "98.00".
      map.put("current_coin", scoinMyWalletEntity.getCoin());
      map.put("withdraw_coin", convertDouble2f(iconCurrent));
      map.put("withdraw_fee", getTxt_withdraw_fee());
      map.put("total_coin", convertDouble2f(total));
      map.put("bank_name", getTxt_bank_name());
      map.put("bank_account", getTxt_bank_account());
      map.put("month", scoinMyWalletEntity.getMonth());

      ScoinApi.withDraw(activity, map, new RequestListener() {
        @Override
        public void onStart() {
          showProgress();
          AppCore.showLogError("onStart");
        }

        @Override
        public <T> void onError(T... t) {
          if (t != null) {
            // A VolleyError gets a generic no-response message. Any other first argument is cast
            // to String and shown as it is.
            if (t[0] instanceof VolleyError) {
              AppCore.showLogToast(activity, getString(R.string.did_not_receive_a_response_from_server));
            } else {
              AppCore.showLogToast(activity, (String) t[0]);
            }
          }
          dismissProgress();
        }

        @Override
        public <T> void onComplete(T... t) {
          AppCore.showLogError("onComplete");
          // The server's message in t[0] is shown as a toast. Only the toast depends on the null
          // check; the steps after it always run.
          if (t != null)
          AppCore.showLogToast(activity, (String) t[0]);
          dismissProgress();
          if (callback != null)
            callback.onHandler(null);
          cmdTitleBackImage();
        }
      });
    } else {
      AppCore.showLogToast(activity, activity.getString(R.string.scoin_message_input));
    }
  }

  private void initShowDialogSelectBankName() {
    // When no bank list has arrived yet, a tap only requests it again, and the user must tap once
    // more after it loads.
    if (arrBankName != null && arrBankName.length > 0) {
      final Dialog dialog = new Dialog(getmActivity());
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.tmp_popup_menu_option_state);
      dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      dialog.show();

      ArrayAdapter<String> adapter = new ArrayAdapter<String>(getmActivity(),
        R.layout.item_list_state,
        arrBankName);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

      ListView lvState = (ListView) dialog.findViewById(R.id.lvState);
      lvState.setAdapter(adapter);
      lvState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // The chosen name goes into the bank name field, which fires its watcher and updates the
          // submit button.
          if (txt_bank_name != null && arrBankName != null && arrBankName.length > 0) {
            txt_bank_name.setText(arrBankName[position]);
          }
          dialog.dismiss();
        }
      });
      TextView txt_title_name = (TextView) dialog.findViewById(R.id.txt_title_name);
      txt_title_name.setText(activity.getResources().getString(R.string.scoin_bank_name));

      Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
      btnCancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
        }
      });
    } else {
      ScoinApi.getListBankName(callBackGetLstBankName);
    }
  }

  /**
   * Shared by onViewCreated and the retry in the bank picker. A successful response replaces
   * arrBankName entirely.
   */
  private RequestListener callBackGetLstBankName = new RequestListener() {
    @Override
    public void onStart() {
      showProgress();
    }

    @Override
    public <T> void onError(T... t) {
      dismissProgress();
    }

    @Override
    public <T> void onComplete(T... t) {
      if (t != null) {
        // The response is expected as a JSONObject whose "banks" array holds objects with "name"
        // and "id".
        JSONObject jsonData = (JSONObject) t[0];

        if (jsonData != null) {
          JSONArray arrayData = jsonData.optJSONArray("banks");
          // one extra slot for the "other" entry
          int length = arrayData == null ? 0 : arrayData.length() + 1;
          if (arrayData != null && length > 0) {
            arrBankName = new String[length];
            String[] arrBankID = new String[length];
            // Only indices below length - 1 are filled from the JSON. Example: 3 banks give length
            // 4, slots 0 to 2 come from the array, and slot 3 is set below. An empty array gives a
            // list holding only that last entry.
            for (int i = 0; i <= length; i++) {
              if (i < length - 1) {
                JSONObject obj = arrayData.optJSONObject(i);
                arrBankName[i] = obj.optString("name");
                arrBankID[i] = obj.optString("id");
              }
            }
            // The last slot always gets the localized "other" title.
            arrBankName[length - 1] = activity.getResources().getString(R.string.title_with_other);
          }
        }
      }
      dismissProgress();
    }
  };

  @Override
  public void onResume() {
    if (activity == null) {
      activity = getmActivity();
    }

    // The title bar setup is posted to the UI thread, using the activity reassigned just above.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        onResetTitle(viewRoot);
        AppCoreBase.initSetTitleNameChatGroup(viewRoot, activity.getResources().getString(R.string.with_draw));
        initSetTitleBackImage(viewRoot, Utils.getBitmapResource(activity, R.drawable.btn_back_black), AppCoreBase.VISIBLE_TEXT);
        initSetTitleImageEdit(viewRoot, null, AppCoreBase.INVISIBLE_TEXT);
      }
    });

    super.onResume();
  }
}
