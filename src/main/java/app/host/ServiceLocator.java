/*
 * Static registry that lets modules find each other's services without holding references to one
 * another. The constructor stores the screen factory, view host and host bridge; the controller,
 * connect flow, page registry, popup controller and navigator are filled in later through instance
 * setters. Every field is static, so a second instance replaces what the first stored, and each
 * static getter returns null until its value has been set. ScreenNavigator reads getHostBridge in
 * its own constructor, so this class must be constructed first.
 */
package app.host;

import app.connect.ConnectFlow;
import app.connect.ScreenFactory;
import app.popup.PopupController;
import app.view.ScreenNavigator;
import app.view.ViewHost;

import g.a.a.data.Controller;
import app.stock.core.media.PageRegistry;

/**
 * <p>name : {@link ServiceLocator}</p>
 **********************************************************************************************************************
 * 하나의 모듈 안 각 서비스를 중계하는 객체이다.
 * 모듈에 대한 의존성을 푼다.
 * <p>
 **********************************************************************************************************************
 */
public class ServiceLocator {
    private static HostBridge hostBridge = null;         // 호스트 정보
    private static ScreenFactory screenFactory = null;
    private static ViewHost viewHost = null;
    private static ScreenNavigator navigator = null;
    private static PopupController popupController = null;
    private static PageRegistry pageRegistry = null;
    private static Controller controller = null;
    private static ConnectFlow connectFlow = null;

    /** 생성자 */
    public ServiceLocator(ScreenFactory screenFactory, ViewHost viewHost, HostBridge hostBridge) {
        // Instance construction writes static fields, which is what makes these values visible
        // through the static getters below.
        this.screenFactory = screenFactory;
        this.viewHost = viewHost;
        this.hostBridge = hostBridge;
    }

    public void setController (Controller controller) {
        ServiceLocator.controller = controller;
    }

    public void setConnectFlow (ConnectFlow connectFlow){
        ServiceLocator.connectFlow = connectFlow;
    }

    public void setPageRegistry (PageRegistry registry) {
        pageRegistry = registry;
    }

    public void setPopupController (PopupController controller) {
        popupController = controller;
    }

    public void setNavigator (ScreenNavigator navigator) {
        ServiceLocator.navigator = navigator;
    }

    public static Controller getController () {
        return controller;
    }

    public static ConnectFlow getConnectFlow () {
        return connectFlow;
    }

    public static ScreenFactory getScreenFactory () {
        return screenFactory;
    }

    public static PageRegistry getPageRegistry () {
        return pageRegistry;
    }

    public static HostBridge getHostBridge (){
        return hostBridge;
    }

    /**
     * Returns null until setNavigator has been called.
     */
    public static ScreenNavigator getNavigator() {
        return navigator;
    }

    public static ViewHost getViewHost() {
        return viewHost;
    }
}
