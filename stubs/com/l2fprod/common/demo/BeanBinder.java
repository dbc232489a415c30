package com.l2fprod.common.demo;

import com.l2fprod.common.propertysheet.PropertySheetPanel;

import java.beans.BeanInfo;

/**
 * Stands in for this binder, which is not served: binds one bean to a property sheet through the served
 * {@link com.l2fprod.common.beans.BeanBinder}.
 */
public class BeanBinder extends com.l2fprod.common.beans.BeanBinder {

    public BeanBinder(final Object bean, final PropertySheetPanel sheet, final BeanInfo beanInfo) {
        super(new Object[] {bean}, sheet, beanInfo);
        // The served binder finds a bean info of its own; the sheet shows the one handed in.
        sheet.setProperties(beanInfo.getPropertyDescriptors());
        sheet.readFromObject(bean);
    }
}
