package com.welsafen.productregistrationmodule.repos;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.welsafen.productregistrationmodule.database.DatabaseHelper;
import com.welsafen.productregistrationmodule.models.ProductInfo;

import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;

/**
 * Encapsulates access to {@link ProductInfo} in database.
 */
public class ProductInfoLocalRepo {

    public static final int INVALID_INSERTION = -1;

    private Context context;
    private final String tag = this.getClass().getCanonicalName();
    private DatabaseHelper databaseHelper;


    @Inject
    public ProductInfoLocalRepo(Context context) {
        this.context = context;
        databaseHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * Creates a new entry inside {@link ProductInfo} table.
     *
     * @throws SQLException
     */
    public void create(ProductInfo productInfo) throws SQLException {
        // ORMLite writes the generated id back into productInfo after the insert.
        if (productInfo != null) {
            getDao().create(productInfo);
        }
    }


    /**
     * Get {@link ProductInfo} by its modelNumber and serialNumber used as keys.
     *
     * @param modelNumber  is the modelnumber to match
     * @param serialNumber is the serialNumber to match
     * @return the productInfo corresponding to the modelNumber and serialNumber pair
     * @throws SQLException
     */
    public ProductInfo get(String modelNumber, String serialNumber) throws SQLException {
        // SQL equality never matches NULL, so a null serial number needs IS NULL instead of eq. If
        // several rows match, queryForFirst returns whichever comes first, and it returns null
        // when none match.
        return (serialNumber == null ? getDao().queryBuilder().where().eq(ProductInfo.COLUMN_MODEL, modelNumber).and().isNull(ProductInfo.COLUMN_SN) :
                getDao().queryBuilder().where().eq(ProductInfo.COLUMN_MODEL, modelNumber).and().eq(ProductInfo.COLUMN_SN, serialNumber)).queryForFirst();
    }


    /**
     * Get all ProductInfo entries inside {@link ProductInfo} table.
     *
     * @return list of all {@link ProductInfo} entries inside table
     * @throws SQLException
     */
    public List<ProductInfo> getAll() throws SQLException {
        return getDao().queryForAll();
    }


    /**
     * Get all ProductInfo entries which can be eligible for registration (they are not marked as don't ask again)
     * inside {@link ProductInfo} table.
     *
     * @return list of all {@link ProductInfo} entries inside table
     * @throws SQLException
     */
    public List<ProductInfo> getAllProductInfosEligibleForRegistration() throws SQLException {
        // Only the don't-ask flag is checked. shouldAskForRegistration and the ask counter play no
        // part.
        return getDao().queryBuilder().where().eq(ProductInfo.COLUMN_DONT_ASK_TO_REGISTER_PRODUCT_AGAIN, false).query();
    }


    /**
     * Gets a dao object of {@link ProductInfo} class.
     *
     * @return dao for handling {@link ProductInfo}
     * @throws SQLException
     */
    protected Dao<ProductInfo, ?> getDao() throws SQLException {
        return databaseHelper.getDao(ProductInfo.class);
    }


    /**
     * Gets {@link ProductInfo} having a certain productInfoId
     *
     * @param productInfoId is the id of the searched productInfo
     * @return productInfo having productInfoId
     */
    public ProductInfo getProductInfoById(int productInfoId) {
        // Unlike the other methods, this one swallows the SQL error. It prints the stack trace and
        // returns null, the same result as when no row has that id.
        try {
            return getDao().queryBuilder().where().eq(ProductInfo.COLUMN_ID, productInfoId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Mark flag to not ask again user to register product.
     *
     * @throws SQLException
     */
    public void markFlagToNotAskAgainUserToRegisterProduct(ProductInfo productInfo, boolean shouldNotAskAgain) throws SQLException {
        if (productInfo != null) {
            // The row is re-read by model and serial number rather than id, so an instance whose
            // id is unset still works. Only the stored row changes, and the passed object keeps
            // its old flag.
            ProductInfo productInfoFromDb = get(productInfo.getModel(), productInfo.getSerialNumber());
            if (productInfoFromDb != null) {
                productInfoFromDb.setDontAskToRegisterProductAgainFlag(shouldNotAskAgain);
                getDao().update(productInfoFromDb);
            }
        }
    }


    /**
     * Updates {@link ProductInfo} table.
     *
     * @throws SQLException
     */
    public void update(ProductInfo productInfo) throws SQLException {
        if (productInfo != null) {
            // ORMLite matches the update by id, so the passed instance must carry the stored id.
            getDao().update(productInfo);
        }
    }
}
