/*
 * Declares the view and presenter pair for the address list. The presenter sends list, delete and
 * set-default requests, and the view gets each result through the matching success callback.
 */
package cn.net.pribedor.atyg.home.mine.address;

import cn.net.pribedor.atyg.data.bean.Address;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

import java.util.ArrayList;

public interface AddressContract {
    interface View extends IBaseView {
        void AddressSuccess(ArrayList<Address> addresses);
        void DefaultAddressSuccess(Address address);
        void DelAddressSuccess(Address address);
    }

    interface Presenter extends IBaseTouristPresenter {
        void doAddressList();
        void delAddressItem(Address address);
        void doDefaultAddress(Address address);
    }
}
