package com.melrelia.core.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Parses a date string against several patterns and reformats it. d_date and d_string stay null
 * when nothing matches.
 */
public class DateInFormat {
	//лог
	static final String TAG = "DateInFormat";

  //переменные
  String[] formats = { "yyyy-MM-dd", "yyyy/MM/dd", "yyyyMMdd", "dd-MM-yyyy", "dd/MM/yyyy", "MM/dd/yyyy", "ddMMyyyy", "MMddyyyy", "yyyy.MM.dd", "dd.MM.yyyy" };
  public Date d_date = null;
  public String d_string = null;
  //конструктор
  public DateInFormat(String inputDate, String outputFormat) {
    this.formatDate(inputDate, outputFormat);
  }
  //Парсинг даты
  public Date getDateFormated(String input) {
    Date date = null;
    // The loop stops at the first pattern that parses strictly, so "15-01-2023" is no year 15.
    // A null input throws NullPointerException, which is caught, so the result is null.
    for (int i = 0; i < formats.length && date == null; i++) {
      SimpleDateFormat format = new SimpleDateFormat(formats[i]);
      format.setLenient(false);
      try { date = format.parse(input); } catch (ParseException e) { } catch (NullPointerException e) {}
    }
    return date;
  }
  //Форматирование даты
  public void formatDate(String input, String outputFormat) {
    Date date = this.getDateFormated(input);
    if (date != null) {
      Calendar c = Calendar.getInstance();
      c.setTime(date);
      SimpleDateFormat output = new SimpleDateFormat(outputFormat);
      String newDate = output.format(c.getTime());
      d_date = date;
      d_string = newDate;
    }
  }
}
