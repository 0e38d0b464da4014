/*
 * Reads hotel rows from a named SQLite table through HotelsTable and turns each into a Hotel, with
 * the most popular first. getAllMarkers opens a readable database, queries twelve fixed columns
 * with an optional row limit, parses every column with a fallback to zero and closes the database
 * before returning. While reading, it records the lowest and highest price seen, which the two
 * getters expose afterwards, so they mean something only after getAllMarkers has run. Query errors
 * (SQLiteException, IllegalArgumentException) are logged, and the rows read so far are returned.
 */
package com.evrotro.hotels.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.evrotro.hotels.Hotel;
import com.evrotro.hotels.R;
import com.evrotro.hotels.db.HotelsTable;

import java.util.ArrayList;

/**
 * Класс для получения данных из существующей базы данных
 */
public class DbHotelHelper {
    private static final String TAG = "DbHelper";

    private Context context;
    /**
     * Set once by the constructor; getAllMarkers checks both for emptiness before touching the
     * database.
     */
    private String dbName = "";
    private String tableName = "";
    /**
     * Price bounds are updated only inside getAllMarkers; the minimum starts again at each call's
     * first row.
     */
    private int absoluteMinPrice = 0;
    /**
     * Never reset, so across repeated calls it holds the largest price from any call; it stays 0
     * while no row has had a positive price.
     */
    private int absoluteMaxPrice = 0;

    public DbHotelHelper(Context context, String dbName, String tableName){
        this.dbName = dbName;
        this.tableName = tableName;
        this.context = context;
    }

    public int getAbsoluteMaxPrice() {
        return absoluteMaxPrice;
    }

    public int getAbsoluteMinPrice() {
        return absoluteMinPrice;
    }

    /**
     * limitRows becomes the query's LIMIT text: "20" yields at most 20 table rows, and null yields
     * all of them. With firstHotelEmptyForSearch true, index 0 is a placeholder and not a table
     * row.
     */
    public ArrayList<Hotel> getAllMarkers(String limitRows, boolean firstHotelEmptyForSearch){
        ArrayList<Hotel> listHotels = new ArrayList<>();

        // проверяем наличие обязательных параметров для создания базы данных
        if (dbName == null || dbName.isEmpty() || tableName.isEmpty()) {
            // Returns an empty list here, without the placeholder even when it was requested.
            Log.e("Hotel", "db_name or table_name is empty");
        } else {
            if (firstHotelEmptyForSearch){
                // The placeholder carries the localized search label as its Russian name, empty
                // strings elsewhere and coordinates 0,0. It is added before the query, so it stays
                // first even when the table is missing or the query fails.
                Hotel hotelSearch = new Hotel(context.getString(R.string.hotels_search), "", "", "", 0d, 0d, "");
                listHotels.add(hotelSearch);
            }

            // Opens the database at version 1; the null cursor factory selects the default cursor.
            HotelsTable hotelsTable = new HotelsTable(context, dbName, null, 1);
            SQLiteDatabase db = hotelsTable.getReadableDatabase();
            // проверим что таблица с заданным именем была создана
            if (hotelsTable.isTableExist(db, tableName)) {
                try{
                    // Each name must exist in the table, or query raises SQLiteException, which is
                    // caught and logged below.
                    String[] columnNames = {"latitude", "longitude", "name_ru", "name_en", "address_ru", "address_en", "stars", "rating", "idhotel", "pricefrom", "popularity", "countphotos"};

                    String sortTable = "popularity DESC";

                    // With no selection, grouping or having, every row is read, sorted by
                    // popularity descending and then cut to limitRows.
                    Cursor cursor = db.query(tableName, columnNames,
                            null, null, null,
                            null, sortTable, limitRows);
                    if (cursor != null) {
                        // moveToFirst is false for an empty result, so no hotel is added and both
                        // price bounds keep their old values.
                        if (cursor.moveToFirst()) {
                            do {
                                Hotel hotel;
                                String name_ru = "";
                                String name_en = "";
                                String address_ru = "";
                                String address_en = "";
                                double latitude = 0d;
                                double longitude = 0d;
                                long idhotel = 0;
                                int stars = 0;
                                int score = 0;
                                int popularity = 0;
                                int photoCount = 0;
                                int price = 0;
                                // Each column is read as text and parsed. Unparsable text becomes
                                // 0, and so does SQL NULL: Integer.valueOf(null) throws
                                // NumberFormatException, Double.parseDouble(null) NullPointerException.
                                for (int i = 0; i < columnNames.length; i++) {
                                    // Each loop pass matches exactly one of the twelve names, so
                                    // every column is read once per row, whatever order
                                    // columnNames lists them in.
                                    if(columnNames[i].equals("latitude")) {
                                        try {
                                            latitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex(columnNames[i])));
                                        } catch (NumberFormatException | NullPointerException e){
                                            latitude = 0;
                                        }
                                    }
                                    if(columnNames[i].equals("longitude")) {
                                        try {
                                            longitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex(columnNames[i])));
                                        } catch (NumberFormatException | NullPointerException e){
                                            longitude = 0;
                                        }
                                    }
                                    // Text columns are taken as they are, so an SQL NULL arrives
                                    // as a null String rather than the empty default.
                                    if(columnNames[i].equals("name_ru")) {
                                        name_ru = cursor.getString(cursor.getColumnIndex(columnNames[i]));
                                    }
                                    if(columnNames[i].equals("name_en")) {
                                        name_en = cursor.getString(cursor.getColumnIndex(columnNames[i]));
                                    }
                                    if(columnNames[i].equals("address_ru")) {
                                        address_ru = cursor.getString(cursor.getColumnIndex(columnNames[i]));
                                    }
                                    if(columnNames[i].equals("address_en")) {
                                        address_en = cursor.getString(cursor.getColumnIndex(columnNames[i]));
                                    }
                                    if(columnNames[i].equals("stars")) {
                                        try {
                                            stars = Integer.valueOf(cursor.getString(cursor.getColumnIndex(columnNames[i])));
                                        } catch (NumberFormatException e){
                                            stars = 0;
                                        }
                                    }
                                    if(columnNames[i].equals("rating")) {
                                        try {
                                            score = Integer.valueOf(cursor.getString(cursor.getColumnIndex(columnNames[i])));
                                        } catch (NumberFormatException e){
                                            score = 0;
                                        }
                                    }
                                    if(columnNames[i].equals("idhotel")) {
                                        try {
                                            // Parsed as int and then widened to long, so an id
                                            // beyond int range fails to parse and becomes 0.
                                            idhotel = Integer.valueOf(cursor.getString(cursor.getColumnIndex(columnNames[i])));
                                        } catch (NumberFormatException e){
                                            idhotel = 0;
                                        }
                                    }
                                    if(columnNames[i].equals("pricefrom")) {
                                        try {
                                            price = Integer.valueOf(cursor.getString(cursor.getColumnIndex(columnNames[i])));
                                        } catch (NumberFormatException e){
                                            price = 0;
                                        }
                                    }
                                    if(columnNames[i].equals("popularity")) {
                                        try {
                                            popularity = Integer.valueOf(cursor.getString(cursor.getColumnIndex(columnNames[i])));
                                        } catch (NumberFormatException e){
                                            popularity = 0;
                                        }
                                    }
                                    if(columnNames[i].equals("countphotos")) {
                                        try {
                                            photoCount = Integer.valueOf(cursor.getString(cursor.getColumnIndex(columnNames[i])));
                                        } catch (NumberFormatException e){
                                            photoCount = 0;
                                        }
                                    }
                                }
                                // The photo address embeds the parsed id: id 42 gives the segment
                                // h42_1, and a row whose id failed to parse gets h0_1.
                                String hotelLookPhoto = "https://photo.hotellook.com/image_v2/limit/h" + String.valueOf(idhotel) + "_1/600/390.auto";
                                // создаем объект отеля
                                hotel = new Hotel(name_ru, name_en, address_ru, address_en, latitude, longitude, hotelLookPhoto);
                                hotel.setHotelLookId(idhotel);
                                hotel.setStars(stars);
                                hotel.setScore(score);
                                hotel.setPrice(price);
                                // Example: prices 500, 300 and 800 in cursor order set the minimum
                                // to 500 on the first row (isFirst forces it), then to 300. The
                                // maximum rises to 800 unless an earlier call already stored more.
                                // An unparsed price counts as 0 and pulls the minimum down.
                                if (absoluteMinPrice > price || cursor.isFirst()){
                                    absoluteMinPrice = price;
                                }
                                if (absoluteMaxPrice < price){
                                    absoluteMaxPrice = price;
                                }
                                hotel.setPopularity(popularity);
                                hotel.setPhotoCount(photoCount);
                                listHotels.add(hotel);
                            } while (cursor.moveToNext());
                        }
                        // Reached once the loop has walked every row of the cursor.
                        cursor.close();
                    }
                } catch (SQLiteException e) {
                    // Hotels added before the failure stay in the returned list.
                    Log.e(TAG, "SQLiteException: " + e.getMessage());
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "IllegalArgumentException: " + e.getMessage());
                }
            } else {
                Log.e("Hotel", "Table '" + tableName + "' in database '" + dbName + "' not created");
            }

            // Runs on both the table-missing path and the query path, so every call that passed
            // the name check closes the database.
            hotelsTable.closeDatabase(db);
        }

        return listHotels;
    }

}
