/*
 * Extends the query criteria so that, once addLimit has stored a limit, buildSelect rewrites the
 * LIMIT clause of the generated SELECT. The number is formatted by a Spanish-locale NumberFormat
 * with grouping turned off. When no limit is stored, the parent's SQL and arguments pass through
 * unchanged.
 */
package es.quavovik.emt.custom;

import com.cuatroochenta.mdf.BaseTable;
import com.cuatroochenta.mdf.criteria.Criteria;
import com.cuatroochenta.mdf.criteria.SqlWithArgs;

import java.text.NumberFormat;
import java.util.Locale;

public class CustomCriteria extends Criteria {

    /**
     * Set only through addLimit; while it is null, buildSelect returns the parent's result as it
     * is.
     */
    private Integer miLimit;

    public CustomCriteria() {
        super();
    }

    public CustomCriteria(Criteria from) {
        super(from);
    }

    public CustomCriteria(BaseTable table) {
        super(table);
    }

    @Override
    public SqlWithArgs buildSelect() {
        SqlWithArgs sqlWithArgs = super.buildSelect();
        String sql = sqlWithArgs.getSql();
        if (miLimit != null) {
            // rehacemos la cláusula LIMIT con el límite formateado según la configuración regional española
            String[] sqlSplittedForLimit = sql.split("LIMIT");
            if (sqlSplittedForLimit != null && sqlSplittedForLimit.length > 0) {
                NumberFormat nf = NumberFormat.getInstance(new Locale("es"));
                nf.setGroupingUsed(false);
                String sqlConLimiteFormateado = sqlSplittedForLimit[0].concat(" LIMIT ").concat(nf.format(miLimit));
                return new SqlWithArgs(sqlConLimiteFormateado, sqlWithArgs.getArgs());
            }
        }
        return sqlWithArgs;
    }

    @Override
    public Criteria addLimit(Integer limit) {
        miLimit = limit;
        return super.addLimit(limit);
    }
}
