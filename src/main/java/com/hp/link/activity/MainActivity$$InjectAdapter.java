/*
 * Dagger binding that creates and fills in a MainActivity. The Linker calls attach first, which
 * resolves one binding for each injected field plus the members-only binding of BaseMainActivity.
 * getDependencies then reports all of them as member-injection dependencies. injectMembers copies
 * each resolved instance into MainActivity's package-visible fields and then hands the object to
 * the superclass binding. get simply combines construction with injectMembers.
 */
package com.hp.link.activity;

import com.hp.link.navigation.Section;
import com.hp.link.payoff.PayoffResultHandler;
import com.hp.link.resolver.qrcode.QRCodeResolverDomainDownloader;
import com.hp.link.update.DefaultUpdateCheckerResult;
import com.hp.link.utils.EmailIntentFactory;
import com.hp.link.utils.Geolocation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MainActivity$$InjectAdapter extends Binding<MainActivity> implements Provider<MainActivity>, MembersInjector<MainActivity>
{
	private Binding<Section.FragmentFactory> sectionFragmentFactory;
	private Binding<EmailIntentFactory> intentFactory;
	private Binding<DefaultUpdateCheckerResult> defaultUpdateCheckerResult;
	private Binding<QRCodeResolverDomainDownloader> qrCodeResolverDomainDownloader;
	private Binding<Geolocation> geolocation;
	private Binding<PayoffResultHandler> payoffResultHandler;
	private Binding<BaseMainActivity> supertype;

	public MainActivity$$InjectAdapter()
	{
		// The first key is the provide key (the class name) and the second is the members key with
		// the "members/" prefix; the false flag marks the binding as not a singleton, so each
		// get() builds a new activity.
		super("com.hp.link.activity.MainActivity", "members/com.hp.link.activity.MainActivity", false, MainActivity.class);
	}

	@Override
	public void attach(Linker linker)
	{
		// Each key is the type's fully qualified name, with "$" for a nested class. attach must
		// run before get or injectMembers, because both dereference these fields.
		sectionFragmentFactory = (Binding<Section.FragmentFactory>) linker.requestBinding("com.hp.link.navigation.Section$FragmentFactory", MainActivity.class, getClass().getClassLoader());
		intentFactory = (Binding<EmailIntentFactory>) linker.requestBinding("com.hp.link.utils.EmailIntentFactory", MainActivity.class, getClass().getClassLoader());
		defaultUpdateCheckerResult = (Binding<DefaultUpdateCheckerResult>) linker.requestBinding("com.hp.link.update.DefaultUpdateCheckerResult", MainActivity.class, getClass().getClassLoader());
		qrCodeResolverDomainDownloader = (Binding<QRCodeResolverDomainDownloader>) linker.requestBinding("com.hp.link.resolver.qrcode.QRCodeResolverDomainDownloader", MainActivity.class, getClass().getClassLoader());
		geolocation = (Binding<Geolocation>) linker.requestBinding("com.hp.link.utils.Geolocation", MainActivity.class, getClass().getClassLoader());
		payoffResultHandler = (Binding<PayoffResultHandler>) linker.requestBinding("com.hp.link.payoff.PayoffResultHandler", MainActivity.class, getClass().getClassLoader());
		// The trailing flags ask for the superclass binding without requiring it to have @Inject
		// members, and mark it as a library binding.
		supertype = (Binding<BaseMainActivity>) linker.requestBinding("members/com.hp.link.activity.BaseMainActivity", MainActivity.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
	{
		// Every dependency goes into injectMembersBindings because none is a constructor
		// parameter; getBindings is left untouched.
		injectMembersBindings.add(sectionFragmentFactory);
		injectMembersBindings.add(intentFactory);
		injectMembersBindings.add(defaultUpdateCheckerResult);
		injectMembersBindings.add(qrCodeResolverDomainDownloader);
		injectMembersBindings.add(geolocation);
		injectMembersBindings.add(payoffResultHandler);
		injectMembersBindings.add(supertype);
	}

	@Override
	public MainActivity get()
	{
		// The no-argument constructor is used, then every field is filled through injectMembers.
		MainActivity result = new MainActivity();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(MainActivity object)
	{
		object.sectionFragmentFactory = sectionFragmentFactory.get();
		object.intentFactory = intentFactory.get();
		object.defaultUpdateCheckerResult = defaultUpdateCheckerResult.get();
		object.qrCodeResolverDomainDownloader = qrCodeResolverDomainDownloader.get();
		object.geolocation = geolocation.get();
		object.payoffResultHandler = payoffResultHandler.get();
		// The superclass fields are filled last, after this class's six fields.
		supertype.injectMembers(object);
	}
}
